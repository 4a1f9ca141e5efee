package com.fennovel.app.entitys;

/**
 * The control panel's state of one device: its arm state and voltage, which command buttons the
 * service allows ("0" hides one) and which commands ask for the password ("1").
 */
public class QueryFastInstructionModel {
    /**
     * All values are text. A *Show field of "0" hides its button, and any other value shows it.
     */
    public String powerValue;
    public String fortifyStatus;
    public String setFortifyShow;
    public String cancelFortifyShow;
    public String oilEleShow;
    public String findCarShow;
    /**
     * Each *Password field of "1" asks for the password before the command of the same stem; any
     * other value does not.
     */
    public String setFortifyPassword;
    public String cancelFortifyPassword;
    public String intrOilElePassword;
    public String recOilElePassword;
    public String findCarPassword;
    public String mcUseScrope;
}
