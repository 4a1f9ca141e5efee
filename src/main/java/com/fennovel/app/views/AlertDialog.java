/*
 * Wraps a Dialog built from dialog_alert so callers can set its message, its OK text and handler,
 * and whether the warning icon shows. createDialog must run first, because every other method
 * reaches into the dialog it builds.
 */
package com.fennovel.app.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;

/**
 * A message dialog with a warning icon and an OK button.
 */
public class AlertDialog {

    private final Context context;
    private Dialog dialog;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Returns this so creation can chain into the setters. Calling it again replaces the dialog,
     * and later setters act on the new one.
     */
    public AlertDialog createDialog() {
        dialog = new Dialog(context, R.style.UpdateEmailDialogStyle);
        dialog.setContentView(R.layout.dialog_alert);
        return this;
    }

    public void setOkButtonText(String text) {
        ((TextView) dialog.findViewById(R.id.alert_ok)).setText(text);
    }

    public void setMsg(String msg) {
        ((TextView) dialog.findViewById(R.id.alert_msg)).setText(msg);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden icon gives up its space.
     */
    public void setWarnIconVisibity(boolean visible) {
        dialog.findViewById(R.id.alert_warn_icon).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOkOnClickListener(View.OnClickListener listener) {
        dialog.findViewById(R.id.alert_ok).setOnClickListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
