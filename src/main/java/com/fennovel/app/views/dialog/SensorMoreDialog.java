/*
 * Bottom sheet with edit, delete and cancel actions for an item at a caller-set position. Edit and
 * delete dismiss the dialog, then call OnSensorMoreListener.onSensorMore with type 1 or 2 and the
 * stored position; cancel only dismisses. Those two handlers call the listener without a null
 * check, so it must be set before the dialog is shown.
 */
package com.fennovel.app.views.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

public class SensorMoreDialog extends JMBaseDialogFragment {


    private OnSensorMoreListener onSensorMoreListener;
    /**
     * Index passed back unchanged to the listener; 0 if setPosition was never called.
     */
    private int position;
    private LanguageUtil mLanguageUtil = LanguageUtil.getInstance();

    public SensorMoreDialog() {
    }

    public SensorMoreDialog(FragmentActivity activity) {
        super(activity);
    }

    public void setOnSensorMoreListener(OnSensorMoreListener onSensorMoreListener) {
        this.onSensorMoreListener = onSensorMoreListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setWindowStyle(Window window) {
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public int bindLayout() {
        return R.layout.dialog_sensor_more;
    }

    @Override
    public int bindTheme() {
        return R.style.UpdateEmailDialogStyle;
    }

    @Override
    public void initView(JMBaseDialogFragment dialog, View view) {
        TextView edit = view.findViewById(R.id.edit);
        TextView del = view.findViewById(R.id.del);
        TextView close = view.findViewById(R.id.close);
        edit.setText(mLanguageUtil.getString("device_edit"));
        del.setText(mLanguageUtil.getString("common_delete"));
        close.setText(mLanguageUtil.getString("common_cancel_text"));
        setOnClick(close, v -> {
            SensorMoreDialog.this.dismiss();
        });
        setOnClick(edit, v -> {
            SensorMoreDialog.this.dismiss();
            // Type 1 means edit; dismissing first means the callback runs with the sheet already
            // closing.
            onSensorMoreListener.onSensorMore(1, position);
        });
        setOnClick(del, v -> {
            SensorMoreDialog.this.dismiss();
            // Type 2 means delete, with the same position as edit.
            onSensorMoreListener.onSensorMore(2, position);
        });
    }

    @Override
    public void onDismiss(JMBaseDialogFragment dialog) {

    }

    @Override
    public void onCancel(JMBaseDialogFragment dialog) {

    }

    public interface OnSensorMoreListener {
        /**
         * type is 1 for edit or 2 for delete; position is the value given to setPosition.
         */
        void onSensorMore(int type, int position);
    }
}
