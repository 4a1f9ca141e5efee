/*
 * Stand-in for ftp4j's FTPListParseException (ftp4j is not served): the exception for a listing it cannot read;
 * the FTPClient stand-in declares it where ftp4j's methods do, as callers catch it.
 */
package it.sauronsoftware.ftp4j;

public class FTPListParseException extends Exception {
}
