/*
 * Public fields with no behaviour; the begin and end times are kept both as text and as long
 * numbers.
 */
package com.fennovel.app.modules.jc450;

public class HistoryVideoBean {
    public String beginTime;
    public String endTime;
    public long beginTimeNum;
    public String codeType;
    public String channel;
    public String storageType;
    public String resourceType;
    public String fileSize;
    public String alarmFlag;
    public long endTimeNum;
}
