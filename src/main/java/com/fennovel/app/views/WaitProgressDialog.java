package com.fennovel.app.views;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinning progress dialog with a message; dismiss is safe when it was never shown.
 */
public class WaitProgressDialog {

    private ProgressDialog dialog;

    public void show(Context context, String msg, boolean cancelable) {
        // Closes any dialog still open, so only one shows at a time.
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so isShow turns false and a second dismiss does nothing.
            dialog = null;
        }
    }
}
