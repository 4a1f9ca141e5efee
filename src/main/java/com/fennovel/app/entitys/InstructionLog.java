package com.fennovel.app.entitys;

/**
 * One entry of the instruction log: a command sent to a device.
 */
public class InstructionLog {
    public String id;
    public String imei;
    public String deviceName;
    public String instructionName;
    public String sendTime;
    /** "0" waiting to be sent, "1" sent, "4" cancelled. */
    public String isExecute;
}
