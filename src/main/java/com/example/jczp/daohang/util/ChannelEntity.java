package com.example.jczp.daohang.util;

/** One navigation channel of ChannelActivity: its name and the server's id for it. */
public class ChannelEntity {

    /**
     * Both fields stay null until set; the adapter shows getName unchanged.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
