/*
 * Lets the logged-in user set a new password. A tap on OK checks that the new entry is not empty
 * and matches the confirmation. It then sends UpdatePassword with the stored old password and the
 * new one, both encrypted by the same Des instance. On a success reply with code 0, the new
 * password replaces the stored one and the screen finishes with RESULT_OK. Other codes and failure
 * replies show a message and leave the screen open.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * Change of the logged-in user's password; returns RESULT_OK once the service has changed it.
 */
@ContentView(R.layout.activity_modify_pwd)
public class DeviceMineModifyPwd extends BaseActivity {

    @ViewInject(R.id.modify_pwd_hint)
    private TextView mHint;
    @ViewInject(R.id.modify_new_pwd)
    private EditText mNewPwd;
    @ViewInject(R.id.modify_confirm_pwd)
    private EditText mConfirmPwd;

    /**
     * Set on each tap and read by the reply handler, which saves it once the service accepts the
     * change.
     */
    private String mNewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Only a "keyword" extra equal to initial_password changes the hint. Calling equals on the
        // literal also covers a missing extra.
        if ("initial_password".equals(getIntent().getStringExtra("keyword"))) {
            mHint.setText(mLanguageUtil.getString("modify_pwd_initial_hint"));
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick(R.id.modify_pwd_ok)
    public void onClick(View v) {
        // Both entries are trimmed, so leading or trailing spaces never become part of the
        // password, and an all-space entry counts as empty.
        mNewPassword = mNewPwd.getText().toString().trim();
        if (TextUtils.isEmpty(mNewPassword)) {
            showToast(mLanguageUtil.getString("user_pswd__not_null"));
            return;
        }
        if (!mNewPassword.equals(mConfirmPwd.getText().toString().trim())) {
            showToast(mLanguageUtil.getString("modify_pwd_not_same"));
            return;
        }
        // An exception from the cipher or the encryption is only printed, and no request is sent
        // for that tap.
        try {
            Des des = new Des("DES_KEY_PLACEHOLDER");
            showProgressDialog(mLanguageUtil.getString("common_loading"));
            mSProxy.Method("UpdatePassword", des.encrypt(SharedPre.getInstance(this).getUserPswd()), des.encrypt(mNewPassword));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(EventBusModel eventBusModel) {
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("UpdatePassword"))) {
            closeProgressDialog();
            int code = eventBusModel.getCode();
            if (code == 0) {
                // Saved only after the service accepts the change, so the stored value keeps
                // matching the one the next change sends as the old password.
                SharedPre.getInstance(this).saveUserPswd(mNewPassword);
                setResult(RESULT_OK);
                finish();
            } else {
                showToast(RetCode.getCodeMsg(this, code));
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("UpdatePassword"))) {
            closeProgressDialog();
            handlerFailureFlag(eventBusModel);
        }
    }
}
