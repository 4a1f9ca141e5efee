/*
 * Stand-in for ftp4j's FTPDataTransferException (ftp4j is not served): the exception for a failed data transfer (listing);
 * the FTPClient stand-in declares it where ftp4j's methods do, as callers catch it.
 */
package it.sauronsoftware.ftp4j;

public class FTPDataTransferException extends Exception {
}
