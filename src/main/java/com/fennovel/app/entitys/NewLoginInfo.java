package com.fennovel.app.entitys;

/**
 * The account's login state: failed tries, minutes left of a lock, and whether it may log in now.
 */
public class NewLoginInfo {
    public int errorCount;
    /**
     * A field missing from the reply keeps its Java default, so canLogin reads false.
     */
    public int leftMinutes;
    public boolean canLogin;

    public int getErrorCount() {
        return errorCount;
    }

    public int getLeftMinutes() {
        return leftMinutes;
    }

    public boolean getCanLogin() {
        return canLogin;
    }
}
