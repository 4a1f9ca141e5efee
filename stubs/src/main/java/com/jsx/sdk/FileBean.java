/*
 * Stand-in for the dash camera SDK's file entry (com.jsx.sdk, not served): one file on the
 * camera's SD card, as JJCarCamera lists it.
 */
package com.jsx.sdk;

public class FileBean {

    /** Where the file is on the card, e.g. "/Photo/a.jpg". */
    public String path;
    public String name;
    /** Bytes. */
    public long size;
    /** When the file was last written, "yyyy-MM-dd HH:mm:ss". */
    public String time;
}
