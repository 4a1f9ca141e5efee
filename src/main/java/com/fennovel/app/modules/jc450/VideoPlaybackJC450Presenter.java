/*
 * Drives video playback for a view: a lazily created network player plays a URL on a SurfaceView
 * and reports its state back. That state is handled on the UI thread to show playing, retry, or
 * report an error. onStop stops the player and marks that playback has happened, onResume then
 * replays the saved URL, and onDestroy releases the player and the shared talker singleton.
 * Recording and snapshots write files under the app's external files path, register them with
 * RecordHelper and post EventBus events.
 */
package com.fennovel.app.modules.jc450;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.fennovel.app.common.C;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.remote.RecordHelper;
import com.fennovel.jmsmartmediaplayer.Bean.JMMediaPlayInfo;
import com.fennovel.jmsmartmediaplayer.JMMediaPlayerJni;
import com.fennovel.jmsmartmediaplayer.Talker.JMMediaNetworkTalker;
import com.fennovel.jmsmartmediaplayer.Talker.JMMediaNetworkTalkerListener;
import com.fennovel.jmsmartmediaplayer.Video.JMMediaNetworkPlayer;
import com.fennovel.jmsmartmediaplayer.Video.JMMediaNetworkPlayerListener;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.system.JMError;
import com.fennovel.jmsmartutils.system.JMThread;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoPlaybackJC450Presenter extends JMBasePresenter<VideoPlaybackJC450View> implements JMMediaNetworkPlayerListener {

    /**
     * Counts retries since setPlayerUrl; only setPlayerUrl sets it back to 0, and
     * renewReconnectNum sets it to the limit of 3.
     */
    private int reconnectNum;
    public void setMute(boolean isMute) {
        getNetworkPlayer().setMute(isMute);
    }

    private JMMediaNetworkPlayer mNetworkPlayer;

    /**
     * True until the first onStop, so onResume replays only after the screen has been stopped, not
     * on the first start.
     */
    private boolean isFirstPlay = true;

    /**
     * Creates the player on first use and registers this presenter as its listener; most player
     * calls go through here, so calling setMute or isPlay after releaseNetworkPlayer builds a new
     * player.
     */
    private JMMediaNetworkPlayer getNetworkPlayer() {
        if (mNetworkPlayer == null) {
            mNetworkPlayer = new JMMediaNetworkPlayer();
            mNetworkPlayer.setListener(this);
        }
        return mNetworkPlayer;
    }

    /**
     * Asks the native layer for the current recording's duration using the player's native
     * address.
     */
    private long getRecordingDuration() {
        return JMMediaPlayerJni.GetRecordingDuration(getNetworkPlayer().getNetworkPlayerAdr());
    }


    public void setSurface(SurfaceView surface) {
        getNetworkPlayer().attachGLMonitor(surface);
    }

    public void deattachMonitor(boolean isDeattach) {
        getNetworkPlayer().deattachMonitor(isDeattach);
    }

    /**
     * The listener is detached before release and the field is cleared, so the next
     * getNetworkPlayer call builds a fresh player.
     */
    public void releaseNetworkPlayer() {
        if (mNetworkPlayer != null) {
            mNetworkPlayer.setListener(null);
            mNetworkPlayer.release();
            mNetworkPlayer = null;
        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        if (!isFirstPlay) {
            reconnect();
        }
    }

    //----------------------talk-----------------------
    public void setListener(JMMediaNetworkTalkerListener listener) {
        // Talk calls go to the singleton talker rather than to this presenter's player; onDestroy
        // releases that singleton.
        JMMediaNetworkTalker.getSingleton().setListener(listener);
    }

    public void startTalk(String ip) {
        JMMediaNetworkTalker.getSingleton().startTalk(ip);
    }

    public void stopTalk() {
        JMMediaNetworkTalker.getSingleton().stopTalk();
    }

    public boolean isTalking() {
        return JMMediaNetworkTalker.getSingleton().isTalking();
    }

    private String playUrl;
    /**
     * A new URL resets the first-play flag and the retry count; an empty URL is stored but not
     * played, so later reconnects do nothing.
     */
    public void setPlayerUrl(String url) {
        isFirstPlay = true;
        reconnectNum = 0;
        playUrl=url;
        if (!TextUtils.isEmpty(url)) {
            getNetworkPlayer().play(url, false);
        }
    }

    private void reconnect() {
        if (!TextUtils.isEmpty(playUrl)) {
            get().showLoading();
            getNetworkPlayer().play(playUrl, false);
        }
    }

    public boolean isPlay() {
        return getNetworkPlayer().isPlaying();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        // Marks that playback has run so the next onResume reconnects; the player is only stopped
        // here, not released.
        isFirstPlay = false;
        if (mNetworkPlayer != null) {
            mNetworkPlayer.stop();
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        super.onDestroy(owner);
        releaseNetworkPlayer();
        JMMediaNetworkTalker.getSingleton().release();
    }

    public boolean isRecording() {
        return getNetworkPlayer().isRecording();
    }

    public void stopRecord() {
        getNetworkPlayer().stopRecord();
    }

    private String recordFileName;
    public void recording(boolean isRecording) {
        if (isRecording) {//start
            // File names come from the current time to the second in the pattern
            // yyyy_MM_dd_HH_mm_ss.mp4; the name is kept so that the stop branch can register the
            // same file.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            recordFileName = sdf.format(new Date(System.currentTimeMillis())) + ".mp4";
            getNetworkPlayer().startRecord(FileUtil.getExternalAppFilesPath() + C.VIDEO_DIR_PATH + recordFileName);
        } else {//stop
            // The duration is read before stopRecord, while the recording is still active; only
            // recordings whose duration value is at least 2000 are stored in the database and
            // announced with an updateVideo event.
            long recordingDuration=getRecordingDuration();
            stopRecord();
            if(recordingDuration>=2000) {
                RecordHelper.getIntance().saveFileToDb(recordFileName);
                EventBus.getDefault().post(new EventBusModel("updateVideo"));
            }
        }
    }

    /**
     * 截图
     */
    public void snapshot() {
        // The frame is written under the video directory with a timestamped name; the result of
        // compress decides whether the file is registered, which toast text is shown and whether
        // updatePhoto is posted.
        Bitmap bit = getNetworkPlayer().snapshot();
        //保存至SD卡
        File file = new File(FileUtil.getExternalAppFilesPath(),"Boohee");
        if (!file.exists())
            file.mkdir();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String fileName = sdf.format(new Date())+".png";
        File savefile = new File(FileUtil.getExternalAppFilesPath()+C.VIDEO_DIR_PATH, fileName);
        boolean saved = false;

        // The stream is closed also when writing fails; only a written file is recorded and told.
        try (FileOutputStream fos = new FileOutputStream(savefile)) {
            saved = bit.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            saved = false;
            e.printStackTrace();
        } catch (IOException e) {
            saved = false;
            e.printStackTrace();
        }

        if (saved) {
            RecordHelper.getIntance().saveFileToDb(fileName);
        }

        ToastUtil.showToast(get().baseActivity(), !saved ? LanguageUtil.getInstance().getString("remote_picture_save_fail") : LanguageUtil.getInstance().getString("cut_img_save"));
        if (saved) {
            EventBus.getDefault().post(new EventBusModel("updatePhoto"));
        }
    }

    /**
     * state回调
     * @param player
     * @param state
     * @param error
     */
    @Override
    public void didJMMediaNetworkPlayerPlay(JMMediaNetworkPlayer player, int state, JMError error) {
        // Player callbacks are moved to the UI thread before they touch the view.
        JMThread.runOnUiThread(()->{
            if (state == 2) {
                // The view may already be detached when the callback runs, in which case nothing
                // is done.
                if (get() == null) return;
                get().onPlaying();
                setMute(get().getMute());
            } else {
                // States 3 and 4 are handled as a lost connection, and any other state besides 2
                // is ignored; a history video that has reached its end is not retried.
                if (((state == 3) || (state == 4)) && get() != null) {
                    if (get().isPlayHistoryVideo() && get().isPlayEnd()){
                        return;
                    }
                    get().onDisconnectPlay();
                    // With a fresh count, the first three losses each replay the URL and raise the
                    // count to 1, 2 and then 3; the fourth calls playbackError instead.
                    if (reconnectNum >= 3) {
                        get().playbackError();
                    } else {
                        reconnectNum++;
                        reconnect();
                    }
                }
            }
        });
    }

    @Override
    public void didJMMediaNetworkPlayerRecord(JMMediaNetworkPlayer player, int state, String fileName, JMError error) {

    }

    @Override
    public void didJMMediaNetworkPlayerPlayInfo(JMMediaNetworkPlayer player, JMMediaPlayInfo newInfo) {

    }

    /**
     * Sets the count to the limit so that the next lost connection reports playbackError without
     * retrying.
     */
    public void renewReconnectNum() {
        reconnectNum = 3;
    }
}
