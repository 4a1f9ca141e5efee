package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * One device icon of the icon grid: its name and whether it is the chosen one.
 */
public class IconBean implements Serializable {
    private final String iconSrc;
    private boolean select;

    /**
     * Package-private, so only this package builds icons.
     */
    IconBean(String iconSrc, boolean select) {
        this.iconSrc = iconSrc;
        this.select = select;
    }

    public String getIconSrc() {
        return iconSrc;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Does not clear the other icons. The caller keeps a single one selected.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
