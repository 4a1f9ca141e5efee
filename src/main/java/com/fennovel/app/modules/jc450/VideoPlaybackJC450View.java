/*
 * Callbacks the playback presenter uses on its view: it reads the mute and history-end flags and
 * the activity, and reports loading, playing, disconnect and error.
 */
package com.fennovel.app.modules.jc450;

import com.fennovel.jmsmartutils.controller.JMBaseActivity;
import com.fennovel.jmsmartutils.controller.JMBaseView;

public interface VideoPlaybackJC450View  extends JMBaseView {

    boolean getMute();
    void showLoading();
    void onPlaying();
    boolean isPlayHistoryVideo();
    boolean isPlayEnd();
    void onDisconnectPlay();
    JMBaseActivity baseActivity();
    void playbackError();
}
