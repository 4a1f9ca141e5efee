package com.fennovel.app.entitys;

/**
 * An alarm type and whether the user is notified of it.
 */
public class AlarmTypeEntity {
    /**
     * id and value come from the service; only alarmConfig can be changed here.
     */
    private String id;
    /** The type's name. */
    private String value;
    /** "1" notified, "0" not. */
    private String alarmConfig;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public String getAlarmConfig() {
        return alarmConfig;
    }

    /**
     * Use "1" or "0", as alarmConfig's rule says.
     */
    public void setAlarmConfig(String alarmConfig) {
        this.alarmConfig = alarmConfig;
    }
}
