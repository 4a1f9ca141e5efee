/*
 * Holds the live stream address and its video format from a response. Of the keys in the sample
 * below, only videoType is kept.
 */
package com.fennovel.app.entitys;

public class GetLiveUrlBean {

    /**
     * type : 1
     * videoType : flv
     * videoResolutionInfo : [{"type":0,"resolutionRatio":"LD"},{"type":1,"resolutionRatio":"LD"},{"type":2,"resolutionRatio":"LD"},{"type":3,"resolutionRatio":"LD"},{"type":4,"resolutionRatio":"LD"},{"type":5,"resolutionRatio":"LD"},{"type":6,"resolutionRatio":"HD"},{"type":7,"resolutionRatio":"LD"},{"type":8,"resolutionRatio":"LD"}]
     * streamNumber : 3
     */

    public String videoType;
    public String liveStreamUrl;

}
