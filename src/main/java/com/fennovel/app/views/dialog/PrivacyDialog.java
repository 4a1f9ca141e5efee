/*
 * Shows a consent dialog that the back key and outside touches cannot close, and turns two
 * caller-given substrings of its body text into tappable links. Each link opens
 * PrivacyPolicyActivity with an int extra "termsorpolicy" set to 2 or 1. Callers fill in the texts
 * through chained setters before the dialog shows, because initView reads those fields when the
 * layout is bound. An empty content string makes the dialog dismiss itself at once. Confirm stores
 * the consent flag in SPUtil, under a per-user key as well when a user id is set, then notifies
 * OnPrivacyListener. Cancel dismisses the dialog and calls JMActivityUtils.finishAllActivities.
 */
package com.fennovel.app.views.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.modules.device.PrivacyPolicyActivity;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.jmsmartutils.system.JMActivityUtils;
import com.fennovel.jmsmartutils.system.JMScreen;
import com.fennovel.jmuxkit.widget.single.JMButton;

/**
 * 首次使用隐私权弹框
 */
public class PrivacyDialog extends JMBaseDialogFragment {

    /**
     * Title, body and button texts are only read in initView, so calling a setter after the views
     * are bound does not change what is shown.
     */
    private String mTitleStr;
    private String mContentStr;
    private String mConfirmStr;
    private String mCancelStr;
    /**
     * When non-empty, confirm also writes the flag under PRIVACY_STATUS + userId, e.g.
     * PRIVACY_STATUS followed by "42" for user id "42".
     */
    private String userId;
    /**
     * Substrings of mContentStr that become links; each is linked at its first occurrence only,
     * because indexOf returns the first match.
     */
    private String mContentYinSiStr;
    private String mContentZenCeStr;
    private OnPrivacyListener onPrivacyListener;

    /**
     * Android re-creates fragments through a public no-argument constructor.
     */
    public PrivacyDialog() {
    }

    public PrivacyDialog(FragmentActivity activity) {
        super(activity);
    }

    public PrivacyDialog setTitleStr(String mTitleStr) {
        this.mTitleStr = mTitleStr;
        return this;
    }

    public PrivacyDialog setOnPrivacyListener(OnPrivacyListener onPrivacyListener) {
        this.onPrivacyListener = onPrivacyListener;
        return this;
    }

    public PrivacyDialog setUserId(String userId) {
        this.userId = userId;
        return this;
    }


    /**
     * The two link strings are looked up inside mContentStr, so they must appear in it verbatim to
     * become clickable.
     */
    public PrivacyDialog setContentStr(String mContentStr, String mContentYinSiStr, String mContentZenCeStr) {
        this.mContentStr = mContentStr;
        this.mContentYinSiStr = mContentYinSiStr;
        this.mContentZenCeStr = mContentZenCeStr;
        return this;
    }

    public PrivacyDialog setConfirmStr(String mConfirmStr) {
        this.mConfirmStr = mConfirmStr;
        return this;
    }

    public PrivacyDialog setCancelStr(String mCancelStr) {
        this.mCancelStr = mCancelStr;
        return this;
    }

    @Override
    public void setWindowStyle(Window window) {
        // Width is 60% of JMScreen.getWidth(), e.g. 648 px on a 1080 px screen; height wraps the
        // content.
        window.setLayout((int) (JMScreen.getWidth() * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int bindLayout() {
        return R.layout.dialog_privacy;
    }

    @Override
    public int bindTheme() {
        return R.style.UpdateEmailDialogStyle;
    }

    @Override
    public void initView(JMBaseDialogFragment dialog, View view) {
        // The user must answer with confirm or cancel to leave the dialog.
        setCancelable(false);
        TextView title = view.findViewById(R.id.title);
        TextView content = view.findViewById(R.id.content);
        JMButton confirm = view.findViewById(R.id.confirm);
        TextView cancel = view.findViewById(R.id.cancel);
        // With no content there is nothing to agree to, so the dialog closes before any span,
        // title or button text is set.
        if (TextUtils.isEmpty(this.mContentStr)) {
            dismiss();
            return;
        }
        SpannableString msp = new SpannableString(mContentStr);
        // The span covers [indexOf, indexOf + length): for content "Read Terms and Policy" and
        // link "Policy", start is 15 and end is 21.
        if (!TextUtils.isEmpty(this.mContentStr) && mContentStr.contains(mContentYinSiStr)) {
            msp.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the link in blue_new with an underline, replacing the default link
                    // colour.
                    ds.setColor(getResources().getColor(R.color.blue_new));
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(getContext(), PrivacyPolicyActivity.class);
                    // The second link sends 1 instead, so the two links differ only in this extra.
                    intent.putExtra("termsorpolicy", 2);
                    startActivity(intent);
                }
            }, this.mContentStr.indexOf(mContentYinSiStr), this.mContentStr.indexOf(mContentYinSiStr) + mContentYinSiStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(this.mContentStr) && mContentStr.contains(mContentZenCeStr)) {
            msp.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.blue_new));
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(getContext(), PrivacyPolicyActivity.class);
                    intent.putExtra("termsorpolicy", 1);
                    startActivity(intent);
                }
            }, this.mContentStr.indexOf(mContentZenCeStr), this.mContentStr.indexOf(mContentZenCeStr) + mContentZenCeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A transparent highlight stops Android from painting a coloured background behind a link
        // while it is pressed.
        content.setHighlightColor(Color.TRANSPARENT);
        content.setText(msp);
        // Without LinkMovementMethod the spans render but ClickableSpan.onClick never fires.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        title.setText(this.mTitleStr);

        confirm.setText(this.mConfirmStr);
        cancel.setText(this.mCancelStr);

        setOnClick(confirm, v -> {
            SPUtil spUtil = new SPUtil(getContext());
            // The global flag is written first, so consent is recorded even when no user id was
            // set.
            spUtil.putBoolean(LoginActivity.PRIVACY_STATUS, true);
            if (!TextUtils.isEmpty(userId)) {
                spUtil = new SPUtil(getContext());
                spUtil.putBoolean(LoginActivity.PRIVACY_STATUS + userId, true);
            }
            // Dismiss runs before the listener, so the callback runs while the dialog is already
            // closing.
            PrivacyDialog.this.dismiss();
            if (onPrivacyListener != null) {
                onPrivacyListener.onPrivacyOk();
            }
        });

        // Declining leaves the app: the dialog closes and all activities are finished.
        setOnClick(cancel, v -> {
            PrivacyDialog.this.dismiss();
            JMActivityUtils.finishAllActivities();
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            // Each start resizes the window to 80% of screen width; getDialog can be null, hence
            // the check.
            dialog.getWindow().setLayout((int) (JMScreen.getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDismiss(JMBaseDialogFragment dialog) {

    }

    @Override
    public void onCancel(JMBaseDialogFragment dialog) {

    }


    /**
     * Called only from the confirm button, after the flags are stored.
     */
    public  interface  OnPrivacyListener{
        void onPrivacyOk();
    }
}
