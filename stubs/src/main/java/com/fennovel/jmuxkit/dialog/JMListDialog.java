/*
 * Stand-in for the maker's jmuxkit library (not served): its list dialog, a plain Dialog with a
 * row of text per item and a cancel row. Tapping a row hands its bean to the listener and closes.
 */
package com.fennovel.jmuxkit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class JMListDialog<T> {

    /** Hears the tapped row: data is its JMListDialogBean. */
    public interface OnJMListDialogListener {
        void onJmList(Object data);
    }

    private final Context context;
    private String cancelStr = "";
    private List<JMListDialogBean<T>> list = new ArrayList<>();
    private OnJMListDialogListener listener;

    public JMListDialog(Context context) {
        this.context = context;
    }

    public void setCancelStr(String cancelStr) {
        this.cancelStr = cancelStr;
    }

    public void setList(List<JMListDialogBean<T>> list) {
        this.list = list;
    }

    public void setOnJMListDialogListener(OnJMListDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        Dialog dialog = new Dialog(context);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (JMListDialogBean<T> bean : list) {
            TextView row = row(String.valueOf(bean.data));
            row.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onJmList(bean);
                }
            });
            rows.addView(row);
        }
        TextView cancel = row(cancelStr);
        cancel.setOnClickListener(v -> dialog.dismiss());
        rows.addView(cancel);
        dialog.setContentView(rows);
        dialog.show();
    }

    private TextView row(String text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }
}
