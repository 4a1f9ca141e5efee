package com.fennovel.app.modules.message.adapter;

/**
 * One camera channel of a device (numbered from 1) and whether it is chosen.
 */
public class ChannelBean {
    public boolean isSel;
    /**
     * The number the user sees; the first channel is 1, not 0.
     */
    public int num;

    public ChannelBean(boolean isSel, int num) {
        this.isSel = isSel;
        this.num = num;
    }
}
