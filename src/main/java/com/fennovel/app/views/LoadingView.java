package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

/**
 * Covers a list while it loads, when it has nothing to show, or when the request failed (with a
 * retry button).
 */
public class LoadingView extends FrameLayout {

    public interface onNetworkRetryListener {
        void onNetworkRetryEvent();
    }

    private final View mLoading;
    private final TextView mMessage;
    private final TextView mRetry;
    private onNetworkRetryListener mRetryListener;
    private String mNetworkErrorText;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_loading, this, true);
        mLoading = findViewById(R.id.loading_progress);
        mMessage = findViewById(R.id.loading_message);
        mRetry = findViewById(R.id.loading_retry);
        mRetry.setText(LanguageUtil.getInstance().getString("common_retry"));
        // With no listener set, a tap does nothing and the error stays. With one, the view
        // switches back to loading before asking for the retry.
        mRetry.setOnClickListener(v -> {
            if (mRetryListener != null) {
                showLoadingView();
                mRetryListener.onNetworkRetryEvent();
            }
        });
        // Starts out loading, so the list stays covered until the screen reports a result or an
        // error.
        showLoadingView();
    }

    public void setNetworkRetryListener(onNetworkRetryListener listener) {
        mRetryListener = listener;
    }

    public void showLoadingView() {
        show(true, LanguageUtil.getInstance().getString("common_loading"), false);
    }

    public void showNoResultData() {
        showNoResultData(LanguageUtil.getInstance().getString("common_not_result"));
    }

    public void showNoResultData(String message) {
        show(false, message, false);
    }

    public void showNetworkError() {
        // A text given to setNetworkErrorText is used for every later error until replaced; null
        // brings back the default.
        showNetworkError(mNetworkErrorText != null ? mNetworkErrorText : LanguageUtil.getInstance().getString("ret_code_1000"));
    }

    public void showNetworkError(String message) {
        show(false, message, true);
    }

    /**
     * The text the next network error shows.
     */
    public void setNetworkErrorText(String text) {
        mNetworkErrorText = text;
    }

    private void show(boolean loading, String message, boolean retry) {
        // While it loads or shows an error the view takes the taps on the area it covers, so none
        // reaches the rows beneath; over no result a pull reaches the list.
        setClickable(loading || retry);
        mLoading.setVisibility(loading ? VISIBLE : GONE);
        mMessage.setText(message);
        mRetry.setVisibility(retry ? VISIBLE : GONE);
    }
}
