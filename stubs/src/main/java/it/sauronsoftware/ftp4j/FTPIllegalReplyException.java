/*
 * Stand-in for ftp4j's FTPIllegalReplyException (ftp4j is not served): the exception for a reply that is not an FTP reply;
 * the FTPClient stand-in declares it where ftp4j's methods do, as callers catch it.
 */
package it.sauronsoftware.ftp4j;

public class FTPIllegalReplyException extends Exception {
}
