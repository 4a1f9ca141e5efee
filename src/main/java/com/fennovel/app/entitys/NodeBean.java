package com.fennovel.app.entitys;

/**
 * A server node the user can log in to.
 */
public class NodeBean {
    /**
     * The fields are public and can change after construction.
     */
    public String name;
    public String url;
    public int type;

    public NodeBean(String name, String url, int type) {
        this.name = name;
        this.url = url;
        this.type = type;
    }
}
