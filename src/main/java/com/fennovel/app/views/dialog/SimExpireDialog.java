/*
 * Renewal reminder for a device's SIM. It shows a banner scaled to 80% of screen width, a message
 * formatted with the device name, a renew button and a close control. The renew button opens
 * SimPlayActivity with the ICCID. Both buttons first run update: when a user is logged in and "no
 * more reminders" is checked, it stores the current time in SPUtil under "sim_expire_time" plus
 * the user id. initView computes width, and onStart reuses it to size the window.
 */
package com.fennovel.app.views.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.modules.device.SimPlayActivity;
import com.fennovel.jmsmartutils.system.JMScreen;

public class SimExpireDialog extends JMBaseDialogFragment {

    /**
     * Set in initView and reused by onStart so the banner and the window share one width.
     */
    private int width;
    /**
     * Both default to empty, so the hint and the extra have a value when the setters are not
     * called.
     */
    private String devName = "";
    private String iccid = "";
    private CheckBox sim_no_more_reminders;
    private LanguageUtil mLanguageUtil = LanguageUtil.getInstance();

    public SimExpireDialog() {
    }

    public SimExpireDialog(FragmentActivity activity) {
        super(activity);
    }

    public SimExpireDialog setDevName(String devName) {
        this.devName = devName;
        return this;
    }

    public SimExpireDialog setIccid(String iccid) {
        this.iccid = iccid;
        return this;
    }

    /**
     * Intentionally empty: the window is sized in onStart from width.
     */
    @Override
    public void setWindowStyle(Window window) {

    }

    @Override
    public int bindLayout() {
        return R.layout.dialog_sim_expire;
    }

    @Override
    public int bindTheme() {
        return R.style.UpdateEmailDialogStyle;
    }

    @Override
    public void initView(JMBaseDialogFragment dialog, View view) {
        width =  (int) (JMScreen.getWidth() * 0.8);
        ImageView img = view.findViewById(R.id.img);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.sim_expire_img);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
        layoutParams.width = width;
        // Keeps the drawable's aspect ratio: width 864 and a 600x400 drawable give 864 / 600 * 400
        // = 576. The 1.0 forces floating-point division, so 864 / 600 is not cut to 1.
        layoutParams.height = (int) (width * 1.0 / drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight());
        img.setLayoutParams(layoutParams);
        img.setImageDrawable(drawable);
        TextView title = view.findViewById(R.id.title);
        TextView content = view.findViewById(R.id.content);
        TextView sim = view.findViewById(R.id.btn);
        sim_no_more_reminders = view.findViewById(R.id.sim_no_more_reminders);
        title.setText(mLanguageUtil.getString("renewal_reminder"));
        // devName fills the format argument of the localized hint.
        content.setText(String.format(mLanguageUtil.getString("sim_expire_hint"), devName));
        sim.setText(mLanguageUtil.getString("sim_to_renew"));
        sim_no_more_reminders.setText(mLanguageUtil.getString("sim_no_more_reminders"));
        // Closing also runs update, so a checked box is saved whichever button is used.
        setOnClick(R.id.close, v -> {
            update();
            SimExpireDialog.this.dismiss();
        });
        setOnClick(sim, v -> {
            // The preference is written before navigating, then the dialog is dismissed after
            // startActivity.
            update();
            Intent intent = new Intent(getContext(), SimPlayActivity.class);
            intent.putExtra("iccid", iccid);
            startActivity(intent);
            SimExpireDialog.this.dismiss();
        });
    }

    private void update() {
        // The key needs a user id, so without a logged-in user nothing is stored.
        if(GlobalData.getUser() == null) {
            return;
        }
        if(sim_no_more_reminders.isChecked()) {
            // Stores the current time only when the box is checked; an unchecked box leaves any
            // earlier stored value unchanged.
            new SPUtil(getContext()).putLong("sim_expire_time" + GlobalData.getUser().id, System.currentTimeMillis());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            // Applies the width computed in initView; the height wraps the content.
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDismiss(JMBaseDialogFragment dialog) {

    }

    @Override
    public void onCancel(JMBaseDialogFragment dialog) {

    }
}
