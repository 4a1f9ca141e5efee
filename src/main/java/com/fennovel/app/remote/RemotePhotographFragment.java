package com.fennovel.app.remote;

import com.fennovel.app.common.LanguageUtil;

/**
 * The photos page of the media center.
 */
public class RemotePhotographFragment extends MediaPageFragment {

    public interface OnPhotoClickListener {
        void onClick(boolean isChooseModel);
    }

    /** Set while the page is shown; the media center tells it the place it switched to. */
    public static OnModeChangeListener mModeChangeListener;
    public static boolean isChooseModel;
    private OnPhotoClickListener mClickListener;

    public RemotePhotographFragment() {
        // These are static, so the page built last receives the place switches, and each new page
        // starts with choose mode off.
        mModeChangeListener = this::load;
        isChooseModel = false;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        mClickListener = listener;
    }

    public void switchChooseModel() {
        isChooseModel = !isChooseModel;
        setChooseMode(isChooseModel);
    }

    /**
     * The media center's photos button: leaves choose mode everywhere and shows the page again.
     */
    public void onPhotoClick() {
        if (mClickListener != null) {
            // The listener gets the choose mode as it stands; this method does not change it.
            mClickListener.onClick(isChooseModel);
        }
        load(MediaCenterActivity.flag);
    }

    @Override
    protected boolean accepts(String fileName) {
        return fileName.endsWith(".png") || fileName.endsWith(".jpg");
    }

    @Override
    public String getTitle() {
        return LanguageUtil.getInstance().getString("common_photo");
    }
}
