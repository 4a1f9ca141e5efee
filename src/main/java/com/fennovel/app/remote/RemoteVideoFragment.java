package com.fennovel.app.remote;

import com.fennovel.app.common.LanguageUtil;

/**
 * The videos page of the media center.
 */
public class RemoteVideoFragment extends MediaPageFragment {

    public interface OnVideoClickListener {
        void onVideoClick(boolean isChooseModel);
    }

    /** Set while the page is shown; the media center tells it the place it switched to. */
    public static OnModeChangeListener mModeChangeListener;
    public static boolean isChooseModel;
    private OnVideoClickListener mClickListener;

    public RemoteVideoFragment() {
        // These are static, so the page built last receives the place switches, and each new page
        // starts with choose mode off.
        mModeChangeListener = this::load;
        isChooseModel = false;
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        mClickListener = listener;
    }

    public void switchChooseModel() {
        isChooseModel = !isChooseModel;
        setChooseMode(isChooseModel);
    }

    /**
     * The media center's videos button: leaves choose mode everywhere and shows the page again.
     */
    public void onVideoClick() {
        if (mClickListener != null) {
            // The listener gets the choose mode as it stands; this method does not change it.
            mClickListener.onVideoClick(isChooseModel);
        }
        load(MediaCenterActivity.flag);
    }

    @Override
    protected boolean accepts(String fileName) {
        return fileName.endsWith(".mp4");
    }

    @Override
    public String getTitle() {
        return LanguageUtil.getInstance().getString("common_rec");
    }
}
