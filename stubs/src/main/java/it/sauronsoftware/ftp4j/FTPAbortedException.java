/*
 * Stand-in for ftp4j's FTPAbortedException (ftp4j is not served): the exception for an aborted data transfer;
 * the FTPClient stand-in declares it where ftp4j's methods do, as callers catch it.
 */
package it.sauronsoftware.ftp4j;

public class FTPAbortedException extends Exception {
}
