/*
 * Describes one file, with its path, size, duration and FTP listing entry, and derives a display
 * time from the timestamp at the start of its name.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.jmsmartutils.system.JMDate;

import it.sauronsoftware.ftp4j.FTPFile;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class FileBean  {


    public String absPath;
    public String fileName;
    public long duration; //单位s
    public long fileSize;//单位B
    public String crateTime;
    public boolean isopen = false;
    public FTPFile fileInfo;

    public FileBean() {
    }

    /**
     * Parses the name prefix with the input pattern and reformats it as yyyy-MM-dd HH:mm. If
     * parsing fails, the raw prefix is returned instead.
     */
    public String getCreateTime() {

        try {
            DateFormat outputFormat = JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm");
            DateFormat inputFormat = JMDate.getSafeDateFormat("yyyyMMdd-HHmmssSSSSS");

            Date date = inputFormat.parse(getFileNameTime());
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return getFileNameTime();
    }


    private String getFileNameTime() {

        if(TextUtils.isEmpty(fileName))
            return "";

        // Keeps everything up to and including the first dot. A name with no dot makes indexOf
        // return -1 and so gives an empty string.
        return  fileName.substring(0,fileName.indexOf(".") + 1) ;

    }


}
