/*
 * Stand-in for ftp4j's FTPFile (ftp4j is not served): one entry of a remote folder listing.
 */
package it.sauronsoftware.ftp4j;

/**
 * Empty here; ftp4j's FTPFile carries the entry's name, type, size and date.
 */
public class FTPFile {
}
