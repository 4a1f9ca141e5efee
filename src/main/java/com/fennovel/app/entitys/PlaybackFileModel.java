/*
 * Wraps a recorded video file name whose underscore-separated parts carry the recording date and
 * time. From it the class derives a day label, a position in minutes since midnight for a time
 * scale, and a sort key. compareTo orders files ascending by getDate.
 */
package com.fennovel.app.entitys;

import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.LanguageUtil;

import java.io.Serializable;

public class PlaybackFileModel implements Serializable ,Comparable<PlaybackFileModel> {

    private String fileName;

    public PlaybackFileModel(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Minutes since midnight, taken from parts 3 and 4. Example: "dev2021_03_24_18_55_56.mp4"
     * gives 18*60 + 55 = 1135. Because part 5 is read before h is set, a name with fewer than six
     * parts returns 0.
     */
    public int getScaleNo() {
        int h = 0, m = 0;
        try {
            String[] split = fileName.split("_");
            String hourText = split[3];
            String minuteText = split[4];
            String secondText = split[5];
            h = getHourToMinute(hourText);
            m = getminuteToMinute(minuteText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return h+m;

    }

    /**
     * Same as getScaleNo plus the seconds as a fraction of a minute. In the example above, 56
     * seconds adds 56/60 ≈ 0.93, giving about 1135.93.
     */
    public float getScaleNo2() {
        int h = 0, m = 0;
        float s = 0.0f;
        try {
            String[] split = fileName.split("_");
            String hourText = split[3];
            String minuteText = split[4];
            String secondText = split[5];
            secondText = secondText.replace(".mp4","");
            h = getHourToMinute(hourText);
            m = getminuteToMinute(minuteText);
            s = Float.valueOf(secondText)/60;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return h+m+s;

    }

    /**
     * Uses the last four characters of part 0 as the year, so "dev2021_03_24_…" gives
     * "2021-03-24". A name with no underscore returns the localized no-video text.
     */
    public String getFileData(){
        String[] split = fileName.split("_");
        if (split.length>1){
            String year = split[0].substring(split[0].length()-4,split[0].length());
            return year+"-"+split[1]+"-"+split[2];
        }else {
            return LanguageUtil.getInstance().getString("remote_video_no_video");
        }
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    /**
     * 小时转分钟
     */

    private int getHourToMinute(String hourText){
        // Only the first two characters count: "18" gives 1*10*60 + 8*60 = 1080. A one-character
        // hour throws.
        Integer tens = Integer.valueOf(hourText.substring(0, 1));
        Integer ones = Integer.valueOf(hourText.substring(1, 2));
        return (Integer.valueOf(tens*10)*60)+Integer.valueOf(ones*60);
    }

    private int getminuteToMinute(String minuteText){
        return Integer.valueOf(minuteText);
    }

    public long getDate() {
        // Takes the text between the last slash and the last dot. A name without a dot makes
        // substring throw.
        String s = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf("."));
        return DateToStringUtils.dateString2Long(s);
    }

    @Override
    public int compareTo(PlaybackFileModel playbackFileModel) {
        if (this.getDate() > playbackFileModel.getDate()) {
            return 1;
        } else if (this.getDate() == playbackFileModel.getDate()) {
            return 0;
        } else {
            return -1;
        }
    }

}
