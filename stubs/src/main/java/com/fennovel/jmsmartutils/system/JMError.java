/*
 * Stand-in for the maker's jmsmartutils library (not served): an error code with its message.
 */
package com.fennovel.jmsmartutils.system;

public class JMError {

    public int errCode;
    public String errMsg;

    public JMError(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return "JMError{" + errCode + ", " + errMsg + "}";
    }
}
