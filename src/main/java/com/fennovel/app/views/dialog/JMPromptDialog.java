/*
 * Builds a confirm prompt from values set through chained setters before it is shown. initView
 * reads them once when the view is inflated, so later changes do not reach the screen. The hint
 * keeps its spans and clickable links or is shown as plain text. Confirm calls the positive
 * listener or, without one, dismisses. Cancel dismisses and is visible only for show type 1.
 */
package com.fennovel.app.views.dialog;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.jmsmartutils.system.JMScreen;

/**
 * A prompt with a title, a text and a confirm button; show type 1 adds a cancel button.
 */
public class JMPromptDialog extends JMBaseDialogFragment {

    public interface OnPromptClickListener {
        void onClick(JMPromptDialog dialog);
    }

    private Spanned mHintSpanned;
    private boolean mIsSpanned;
    private String mTitleStr;
    private String mConfirmStr;
    private int mCancelColor;
    /**
     * Defaults to 1, so the cancel button shows unless another type is set.
     */
    private int mShowType = 1;
    private OnPromptClickListener mPositiveListener;

    public JMPromptDialog() {
    }

    public JMPromptDialog(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Stores the hint text; the boolean overload below decides whether its spans are kept.
     */
    public JMPromptDialog setHintSpanned(Spanned hint) {
        mHintSpanned = hint;
        return this;
    }

    /**
     * Whether the hint keeps its links and styles.
     */
    public JMPromptDialog setHintSpanned(boolean isSpanned) {
        mIsSpanned = isSpanned;
        return this;
    }

    public JMPromptDialog setTitleStr(String title) {
        mTitleStr = title;
        return this;
    }

    public JMPromptDialog setSetCancelable(boolean cancelable) {
        // The framework's cancelable flag, which governs cancelling by back press.
        setCancelable(cancelable);
        return this;
    }

    public JMPromptDialog setConfirmStr(String confirm) {
        mConfirmStr = confirm;
        return this;
    }

    public JMPromptDialog setCancelColor(int color) {
        mCancelColor = color;
        return this;
    }

    public JMPromptDialog setShowType(int showType) {
        mShowType = showType;
        return this;
    }

    /**
     * Unlike the other setters this returns nothing, so it ends a chain.
     */
    public void setPositiveButton(OnPromptClickListener listener) {
        mPositiveListener = listener;
    }

    @Override
    public void setWindowStyle(Window window) {
        // 80% of the screen width: on a 1080-pixel-wide screen, 864 pixels; the height follows the
        // content.
        window.setLayout((int) (JMScreen.getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int bindLayout() {
        return R.layout.dialog_prompt;
    }

    @Override
    public int bindTheme() {
        return R.style.UpdateEmailDialogStyle;
    }

    @Override
    public void initView(JMBaseDialogFragment dialog, View view) {
        ((TextView) view.findViewById(R.id.prompt_title)).setText(mTitleStr);
        TextView hint = view.findViewById(R.id.prompt_hint);
        if (mIsSpanned) {
            hint.setText(mHintSpanned);
            // LinkMovementMethod makes the clickable spans in the text respond to taps.
            hint.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Plain mode drops the spans through toString(); a null hint leaves the view empty.
            hint.setText(mHintSpanned == null ? null : mHintSpanned.toString());
        }
        TextView confirm = view.findViewById(R.id.prompt_confirm);
        confirm.setText(mConfirmStr);
        setOnClick(confirm, v -> {
            if (mPositiveListener != null) {
                // With a listener set, closing is up to the listener: the dialog stays open unless
                // it dismisses it.
                mPositiveListener.onClick(this);
            } else {
                dismiss();
            }
        });
        TextView cancel = view.findViewById(R.id.prompt_cancel);
        cancel.setVisibility(mShowType == 1 ? View.VISIBLE : View.GONE);
        // 0 stands for unset and keeps the layout's colour, so a colour whose int value is 0
        // cannot be applied.
        if (mCancelColor != 0) {
            cancel.setTextColor(mCancelColor);
        }
        setOnClick(cancel, v -> dismiss());
    }

    /**
     * Empty hooks: the prompt does nothing on dismissal or cancel.
     */
    @Override
    public void onDismiss(JMBaseDialogFragment dialog) {
    }

    @Override
    public void onCancel(JMBaseDialogFragment dialog) {
    }
}
