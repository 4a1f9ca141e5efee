package com.fennovel.app.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennovel.app.R;
import com.fennovel.app.remote.ActivityDialogInBottom2;

/**
 * The share window of a device: whether to share its name and IMEI, and how long the shared link
 * stays valid. The validity is picked in the bottom menu (request 2, answered with its
 * "dialogPosition"), which the screen hands to setSelectTiem. Confirming asks the listener for the
 * share text; contorlShareStyle then offers that text to the apps that share.
 */
public class ShareHelper {

    /**
     * Called when confirm is tapped, with the two checkbox states. The window stays open;
     * contorlShareStyle closes it once the share text is ready.
     */
    public interface ShareConfirmListener {
        void onConfirmShare(boolean isShareName, boolean isShareImei);
    }

    /** The validity choices, in hours, by menu position. */
    static final int[] HOURS = {1, 3, 6, 12, 24};

    /** How many hours the shared link stays valid. */
    public int mValidhour = HOURS[0];
    private final Activity mActivity;
    private final LanguageUtil mLanguageUtil = LanguageUtil.getInstance();
    private ShareConfirmListener mListener;
    private PopupWindow mWindow;
    private TextView mValidTime;

    public ShareHelper(Activity activity) {
        mActivity = activity;
    }

    public void setShareConfirmListener(ShareConfirmListener listener) {
        mListener = listener;
    }

    /**
     * Shows the window at the bottom of the parent's screen, the validity back at one hour. The
     * validity menu answers the fragment when one is given, else the activity.
     */
    public void showShareWindow(Fragment fragment, View parent) {
        // Each showing starts again at one hour, so a choice from an earlier showing does not
        // carry over.
        mValidhour = HOURS[0];
        View view = LayoutInflater.from(mActivity).inflate(R.layout.share_window, null);
        CheckBox name = view.findViewById(R.id.share_name_check);
        CheckBox imei = view.findViewById(R.id.share_imei_check);
        TextView confirm = view.findViewById(R.id.share_confirm);
        TextView cancel = view.findViewById(R.id.share_cancel);
        // Kept in a field so setSelectTiem can relabel it after the menu answers.
        mValidTime = view.findViewById(R.id.share_valid_time);
        name.setText(mLanguageUtil.getString("share_device_name"));
        imei.setText(mLanguageUtil.getString("share_device_imei"));
        confirm.setText(mLanguageUtil.getString("common_share"));
        cancel.setText(mLanguageUtil.getString("common_cancel_text"));
        showValidTime();
        mValidTime.setOnClickListener(v -> {
            // The menu lists HOURS in order, so the position it answers with indexes HOURS
            // directly. For example, position 2 gives 6 hours.
            String[] menu = new String[HOURS.length];
            for (int i = 0; i < HOURS.length; i++) {
                menu[i] = String.format(mLanguageUtil.getString("share_hours"), HOURS[i]);
            }
            Intent intent = new Intent(mActivity, ActivityDialogInBottom2.class).putExtra("menulist", menu);
            // The result goes back to whoever started the menu, so this must be the screen whose
            // result handler calls setSelectTiem.
            if (fragment != null) {
                fragment.startActivityForResult(intent, 2);
            } else {
                mActivity.startActivityForResult(intent, 2);
            }
        });
        confirm.setOnClickListener(v -> {
            // With no listener set, confirm does nothing.
            if (mListener != null) {
                mListener.onConfirmShare(name.isChecked(), imei.isChecked());
            }
        });
        cancel.setOnClickListener(v -> dismiss());
        mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /** The validity picked at this menu position; other positions keep the current one. */
    public void setSelectTiem(int position) {
        // A position outside HOURS, such as -1 or 5, keeps the current hours. The label is
        // refreshed either way.
        if (position >= 0 && position < HOURS.length) {
            mValidhour = HOURS[position];
        }
        showValidTime();
    }

    /**
     * Closes the window and offers the share text (the name and IMEI when given, then the
     * service's description with its link) to the apps that share.
     */
    public void contorlShareStyle(String des, String name, String imei) {
        // For name "Car" and imei "123", the text is "Car", then the share_imei line with 123,
        // then des, separated by newlines. An empty name or imei leaves its line out.
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            text.append(name).append('\n');
        }
        if (!TextUtils.isEmpty(imei)) {
            text.append(String.format(mLanguageUtil.getString("share_imei"), imei)).append('\n');
        }
        text.append(des);
        // The window closes before the chooser opens over the screen.
        dismiss();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.toString());
        mActivity.startActivity(Intent.createChooser(send, mLanguageUtil.getString("common_share")));
    }

    public boolean isShow() {
        return mWindow != null && mWindow.isShowing();
    }

    public void dismiss() {
        if (isShow()) {
            mWindow.dismiss();
        }
    }

    private void showValidTime() {
        // Null until the first showShareWindow, so an early setSelectTiem only stores the hours.
        if (mValidTime != null) {
            mValidTime.setText(String.format(mLanguageUtil.getString("share_valid_time"), mValidhour));
        }
    }
}
