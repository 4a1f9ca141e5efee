package com.fennovel.app.modules.jc450;

/**
 * The stream address of one recorded segment.
 */
public class VideoPullStreamUrlBean {
    /**
     * Filled from the reply data of GetHistoryVideoPullStreamUrl.
     */
    public String historyVideoStreamUrl;
}
