package com.fennovel.app.common.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class PingBean {

    @Id(autoincrement = true)
    private Long id;

    private String method;
    private String googleStatus;
    private String client = "android";
    private String trackSolidStatus;

    @Generated(hash = 1495368666)
    public PingBean(Long id, String method, String googleStatus, String client,
                    String trackSolidStatus) {
        this.id = id;
        this.method = method;
        this.googleStatus = googleStatus;
        this.client = client;
        this.trackSolidStatus = trackSolidStatus;
    }

    @Generated(hash = 1429530624)
    public PingBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public String getGoogleStatus() {
        return googleStatus;
    }

    public void setGoogleStatus(String googleStatus) {
        this.googleStatus = googleStatus;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getTrackSolidStatus() {
        return this.trackSolidStatus;
    }

    public void setTrackSolidStatus(String trackSolidStatus) {
        this.trackSolidStatus = trackSolidStatus;
    }
}
