/*
 * Stand-in for ftp4j's FTPException (ftp4j is not served): the server answered a command with a
 * failure reply (the message is the reply).
 */
package it.sauronsoftware.ftp4j;

public class FTPException extends Exception {

    public FTPException(String reply) {
        super(reply);
    }
}
