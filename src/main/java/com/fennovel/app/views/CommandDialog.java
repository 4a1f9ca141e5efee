/*
 * Builds the password dialog from dialog_command, titles it with the localized prompt and sets
 * cancel to close it. createDialog must come before every other call, since each one reaches into
 * that dialog. The confirm button does nothing until a listener is set, and this code never closes
 * the dialog on confirm, so the listener reads getCommandPassword and calls dismiss itself.
 */
package com.fennovel.app.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

/**
 * Asks for the account's password before a command is sent: the confirm button runs the
 * caller's listener, the cancel button closes the dialog.
 */
public class CommandDialog {

    private final Context context;
    private Dialog dialog;

    public CommandDialog(Context context) {
        this.context = context;
    }

    public void createDialog() {
        dialog = new Dialog(context, R.style.UpdateEmailDialogStyle);
        dialog.setContentView(R.layout.dialog_command);
        ((TextView) dialog.findViewById(R.id.command_dialog_title)).setText(LanguageUtil.getInstance().getString("common_input_pwd"));
        dialog.findViewById(R.id.command_dialog_cancel).setOnClickListener(v -> dialog.dismiss());
    }

    public void setButtonPositiveClickListener(View.OnClickListener listener) {
        dialog.findViewById(R.id.command_dialog_ok).setOnClickListener(listener);
    }

    /**
     * Reads the field at the moment of the call, so it belongs in the confirm listener; a blank
     * field gives an empty string.
     */
    public String getCommandPassword() {
        return ((EditText) dialog.findViewById(R.id.command_dialog_password)).getText().toString();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
