package com.fennovel.app.entitys;

/**
 * The signed part of a SIM recharge gateway message: sequence number, time, partner and trade.
 */
public class AnTeBao {
    /**
     * The field names are the message's keys, so renaming one changes the JSON and its sign.
     */
    public String connSeqNo;
    public String tradeTime;
    public String partnerCode;
    public TradeData tradeData;
}
