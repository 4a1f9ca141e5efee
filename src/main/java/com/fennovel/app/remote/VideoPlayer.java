/*
 * Plays the local video named by the "path" extra with the platform's play, pause and seek
 * controls, under a localized recording title.
 */
package com.fennovel.app.remote;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Plays the video file at the "path" it is handed.
 */
@ContentView(R.layout.activity_video_player)
public class VideoPlayer extends BaseActivity {

    @ViewInject(R.id.video_player_view)
    private VideoView mVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MediaController supplies the on-screen play, pause and seek bar; playback starts at
        // once, without waiting for the user to press play.
        mVideo.setMediaController(new MediaController(this));
        mVideo.setVideoPath(getIntent().getStringExtra("path"));
        mVideo.start();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("common_rec"));
    }
}
