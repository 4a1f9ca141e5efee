/*
 * Runs the login screen: it restores saved credentials and the chosen server node, shows the
 * privacy and notice dialogs, and drives a chained sign-in over mSProxy whose replies come back as
 * EventBus events. A login click first asks for the account's lock state (regdc_getLoginInfo); if
 * login is allowed it sends reg_login, switches Constant.API_HOST to any node URL in the reply,
 * marks the attempt with regdc_setLoginInfo, then sends reg_login again. Only that second reply
 * stores the user in GlobalData and SharedPre and opens the next screen. The request fields
 * mAccount and mPassword, the error counter and Constant.API_HOST are shared state across these
 * steps.
 */
package com.fennovel.app.modules.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.TagAliasCallback;

import com.gyf.immersionbar.ImmersionBar;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.PermissionsUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.TimeUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.NewLoginInfo;
import com.fennovel.app.entitys.NodeBean;
import com.fennovel.app.entitys.NotifyInfo;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.DeviceMineModifyPwd;
import com.fennovel.app.modules.setting.MultilingualAvtivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.AlertDialog;
import com.fennovel.app.views.CircleImageView;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.fennovel.app.views.dialog.JMPromptDialog;
import com.fennovel.app.views.dialog.NodeSwitchDialog;
import com.fennovel.app.views.dialog.PrivacyDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.Set;

import me.drakeet.uiview.UIButton;

/**
 * 登录界面
 */

@ContentView(R.layout.user_login_page)
public class LoginActivity extends BaseActivity implements View.OnClickListener, TagAliasCallback, PrivacyDialog.OnPrivacyListener, NodeSwitchDialog.OnNodeSelListener {

    /**
     * Points at the live login screen; onCreate sets it and onDestroy clears it only if it still
     * refers to the instance being destroyed.
     */
    public static LoginActivity instance;
    /**
     * Set in onCreate by map type (one account when Constant.MAP_TYPE is "google", another
     * otherwise); a saved account equal to it, ignoring case, is not pre-filled.
     */
    public static String EXPERIENCEACCOUNT; //体验帐号
    /**
     * Only the google branch reassigns it, to the same value; a login with this password never
     * turns on auto-login.
     */
    private static String EXPERIENCEPASSWORD = "888888"; //体验密码
    /**
     * Request code for the forced initial-password change; onActivityResult continues to the next
     * screen only on RESULT_OK.
     */
    private static final int REQUEST_MODIFY_INIT_PASSWORD = 1001;

    @ViewInject(R.id.user_button_login)
    Button loginButton;
    @ViewInject(R.id.user_forget_password)
    TextView lostPasswordText;
    @ViewInject(R.id.user_login_tv)
    TextView downLoadText;
    @ViewInject(R.id.user_register_password)
    UIButton registerButton;
    @ViewInject(R.id.user_login_ex)
    UIButton experButton;
    @ViewInject(R.id.user_remember_password)
    CheckBox user_remember_password;
    @ViewInject(R.id.login_language)
    TextView mLoginLanguage;
    @ViewInject(R.id.user_delete_account)
    private ImageView mDel;
    @ViewInject(R.id.app_icon)
    private ImageView app_icon;
    @ViewInject(R.id.user_eye_password)
    private ImageView user_eye_password;
    @ViewInject(R.id.node_tv)  TextView mNodeTv;
    @ViewInject(R.id.node_layout)  LinearLayout mNodeLayout;
    @ViewInject(R.id.node_line)  View mNodeLine;
    @ViewInject(R.id.nodeText)  TextView mNodeText;
    /**
     * Node chooser built in onCreate and opened from node_layout; choices arrive in onNodeClick.
     */
    private NodeSwitchDialog nodeSwitchDialog;

    private String mAccount;
    /**
     * Starts empty so onEventMainThread skips every login reply until a login click has stored a
     * non-empty password.
     */
    private String mPassword = "";

    private UserInfo mUserInfo;
    @ViewInject(R.id.user_login_head_icon)
    private CircleImageView mCircleImageView;
    private SharedPre mSp;
    private ImageHelper mImageHelper;
    /**
     * Tracks whether the password is shown in plain text; the eye button flips it together with
     * the transformation method and icon.
     */
    boolean canSee;
    @ViewInject(R.id.user_login_account)
    private ContainsEmojiEditText mEDAccount;
    @ViewInject(R.id.user_personal_phone)
    private ContainsEmojiEditText mEDPassword;

    @ViewInject(R.id.user_login_ex)
    private Button mExperience;

    @ViewInject(R.id.user_register_password)
    private Button mRegister;

    @ViewInject(R.id.user_button_login)
    private Button mLogin;

    private Des mDes;
    /**
     * Starts false; both onEventMainThread's early return and the auto-login decision read it.
     */
    private boolean flag = false;
    /**
     * Saved language flag read once in onCreate; empty means onResume sends the device language
     * from Functions.language instead.
     */
    private String spvLanguage;

    /**
     * Taps on the app icon; the thirtieth resets it to 0 and opens SwitchApiHostActivity.
     */
    private int clickTimes = 0;
    /**
     * Failed-password count: loaded from the server's error count in the regdc_getLoginInfo reply
     * and raised by one on each 21002 reply to reg_login.
     */
    private int pwd_error_chance_num = 0;
    /**
     * Minutes left on a lock as reported by regdc_getLoginInfo; 0 and 10 get special handling in
     * the 21002 branch.
     */
    private int leftMinutes = 0;

    private PrivacyDialog privacyDialog;
    /**
     * Set by onPrivacyOk; after a successful login it makes the privacy flag also be saved under
     * PRIVACY_STATUS plus the user id.
     */
    private boolean isPrivacyOk;
    private SPUtil spUtil;

    public static final String PRIVACY_STATUS = "privacy_status";
    public static final String KEYWORD = "keyword";
    /**
     * Set to true after a successful login; initViews reads it.
     */
    public static final String NODE_SWITCH_STATUS = "node_switch_status";//节点状态


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setBarColor();

        // Read before initViews and mLanguageUtil use elsewhere; onResume relies on this snapshot
        // and does not re-read it.
        spvLanguage = new SPUtil(this).getString("FLAG", "");
        spUtil = new SPUtil(this);
        initViews();
        // The experience account must be chosen before the saved account is compared with it
        // below.
        if (Constant.MAP_TYPE.equals("google")) {
            EXPERIENCEACCOUNT = "test123";
            EXPERIENCEPASSWORD = "888888";
        } else {
            EXPERIENCEACCOUNT = "taste";
        }
        // Built before the node label is set; setCurrentItem(0) selects the first entry.
        nodeSwitchDialog = new NodeSwitchDialog(this).setCancelStr(mLanguageUtil.getString("common_cancel_text")).setConfirmStr(mLanguageUtil.getString("common_ok"))
                .setOnNodeSelListener(this);
        nodeSwitchDialog.setTitleStr("");
        nodeSwitchDialog.setCurrentItem(0);

        mNodeText.setText(mLanguageUtil.getString("node_01"));

        // Maps the node index saved by onNodeClick to an API host: 1 to 5 each pick a fixed host,
        // and any other value, including the default 0, picks the default host. The host must be
        // set here before any mSProxy request this screen sends.
        int nodeSetting = spUtil.getInt("current_note_setting", 0);
        if (nodeSetting == 1){
            Constant.API_HOST = "http://hk-uat.fleet-node.example:88/";
        }else if (nodeSetting == 2){
            Constant.API_HOST = "http://172.26.10.88:8280/";
        }else if (nodeSetting==3){
            Constant.API_HOST = "https://hk-test.fleet-node.example/";
        }else if (nodeSetting ==4){
            Constant.API_HOST = "https://eu-test.fleet-node.example/";
        }else if (nodeSetting==5){
            Constant.API_HOST = "http://sg-test.fleet-node.example/";
        }else {
            Constant.API_HOST = "https://www.fleet-node.example/";
        }
        // Published before EventBus registration so other screens can reach this one while it is
        // alive.
        instance = this;
        mSp = SharedPre.getInstance(this);
        mImageHelper = getImageLoaderHelper();

        // Registration makes onEventMainThread receive the proxy replies; onDestroy unregisters.
        EventBus.getDefault().register(this);
        mEDAccount.setTypeface(Typeface.SANS_SERIF);
        mEDPassword.setTypeface(Typeface.SANS_SERIF);
        mEDPassword.setFilteringChinese(true);
        // Example: a saved account of "TASTE" in the non-google build matches "taste" ignoring
        // case, so the field starts empty instead of showing it.
        String account = mSp.getAccount().equalsIgnoreCase(EXPERIENCEACCOUNT) ? "" : mSp.getAccount();
        mEDAccount.setText(account);

        // Ticking the box saves the current trimmed password as the remembered one; unticking
        // clears it, so the next launch fills no password.
        user_remember_password.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSp.saveRememberPwd(mEDPassword.getText().toString().trim());
                } else {
                    mSp.saveRememberPwd("");
                }
            }
        });

        // The password field is filled before the checkbox is set, because setChecked fires the
        // listener above when the state changes and the listener saves the field's text at that
        // moment.
        mEDPassword.setText(mSp.getAccount().equalsIgnoreCase(EXPERIENCEACCOUNT) ? "" : mSp.getRememberPwd());
        if (!mSp.getRememberPwd().equals("")) {
            user_remember_password.setChecked(true);
        } else {
            user_remember_password.setChecked(false);
        }
        // The clear button is shown only when the restored account is non-blank; the watcher below
        // keeps it in step after each edit.
        if (!mEDAccount.getText().toString().trim().equals("")) {
            mDel.setVisibility(View.VISIBLE);
        } else {
            mDel.setVisibility(View.GONE);
        }
        mEDAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the raw text, so an account of only spaces still shows the clear button.
                if (!s.toString().equals("")) {
                    mDel.setVisibility(View.VISIBLE);
                } else {
                    mDel.setVisibility(View.GONE);
                }
            }
        });

        mDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEDAccount.setText("");
            }
        });

        // For one package name in the google build, the logo depends on the saved node: the
        // middle-east node gets logo_me, any other or no saved node gets the standard logo.
        if (Constant.MAP_TYPE.equalsIgnoreCase("google") && getPackageName().equals("com.fennovel.tuqiang.tracksolid")){
            if (new SPUtil(this).getString("node", "http://app.geo-portal.example/").equals("http://mideast.geo-portal.example/")){
                app_icon.setImageResource(R.drawable.logo_me);
            }else {
                app_icon.setImageResource(R.drawable.logo);
            }
        }

        //隐私协议
        boolean saveStatus = new SPUtil(this).getBoolean(PRIVACY_STATUS, false);
        // Without saved consent the privacy dialog is shown and permissions wait for onPrivacyOk;
        // with consent, permissions are requested at once on Android 6.0 and later.
        if (!saveStatus) {
            //如果没有同意，就弹窗
            //使用新的隐私协议
            String spannedString = mLanguageUtil.getString("service_privacy_policy_new");
            // Puts this app's name in place of a fixed product name in the policy text before
            // showing it.
            if (spannedString.contains("Tracksolid Pro")){
                spannedString = spannedString.replace("Tracksolid Pro", getString(R.string.app_name));
            }
            // If the policy text is empty no dialog is shown, and permissions are then not
            // requested from this path either.
            if (!TextUtils.isEmpty(spannedString)) {
                privacyDialog = new PrivacyDialog(this).setOnPrivacyListener(this)
                        .setTitleStr(mLanguageUtil.getString("privacy_welcome"))
                        .setConfirmStr(mLanguageUtil.getString("privacy_agree"))
                        .setCancelStr(mLanguageUtil.getString("privacy_quit"))
                        .setContentStr(
                                spannedString
                                ,
                                mLanguageUtil.getString("terms_of_service_new"),
                                mLanguageUtil.getString("privacy_policy_new"));
                privacyDialog.show();
            }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionsUtil.checkAndRequestPermissions(this);
            }
        }
    }

    private JMPromptDialog dialog;

    /**
     * Shows a server notice as an HTML dialog unless one is already visible; pressing OK saves
     * versionKey under itself, which makes onEventMainThread skip that notice version from then
     * on.
     */
    private void showNotificationMsg(String contentStr, String titleStr, String versionKey) {
        if (dialog != null) {
            if (dialog.isVisible()) {
                return;
            }
        }
        dialog = new JMPromptDialog(this).setHintSpanned(Html.fromHtml(contentStr)).setHintSpanned(true).setTitleStr(titleStr).
                setSetCancelable(true).setConfirmStr(mLanguageUtil.getString("common_ok")).setCancelColor(getResources().getColor(R.color.new_common_horizontal_divider)).setShowType(2);
        dialog.setPositiveButton((promptGeneralDialog) -> {
            new SPUtil(this).putString(versionKey, versionKey);
            dialog.dismiss();
        });
        // Errors from show() are swallowed so a notice that cannot be displayed does not break the
        // login screen.
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void setBarColor() {
        // White status bar with the layout fitted below it; the dark-font setting comes from the
        // override below before init() applies both.
        ImmersionBar immersionBar = ImmersionBar.with(this).statusBarColor(R.color.white_8).fitsSystemWindows(true);
        changeStatusBarDarkFont(immersionBar);
        immersionBar.init();
    }

    @Override
    protected void changeStatusBarDarkFont(ImmersionBar immersionBar) {
        immersionBar.statusBarDarkFont(true, 0.2f);
    }

    @Override
    public void initNavigationBar() {

    }

    /**
     * Sets every label and hint from mLanguageUtil, so it runs in onCreate before those strings
     * are read elsewhere.
     */
    private void initViews() {
        user_remember_password.setText(mLanguageUtil.getString("user_remember_password"));
        mEDAccount.setHint(mLanguageUtil.getString("user_input_account"));
        mEDPassword.setHint(mLanguageUtil.getString("common_input_pwd"));
        lostPasswordText.setText(mLanguageUtil.getString("user_forget_passwords"));
        loginButton.setText(mLanguageUtil.getString("user_text_login"));
        downLoadText.setText(mLanguageUtil.getString("common_shares_text"));
        registerButton.setText(mLanguageUtil.getString("user_register_password"));
        experButton.setText(mLanguageUtil.getString("user_login_ex_tv"));
        mLoginLanguage.setText(mLanguageUtil.getString("common_language_text"));
        mNodeTv.setText(mLanguageUtil.getString("node"));
        // Arabic, Persian and Hebrew flags ("ar", "fa", "iw") make both input fields
        // right-to-left; every other flag, including none, keeps them left-to-right.
        if (new SPUtil(this).getString("FLAG", "").equals("ar") || new SPUtil(this).getString("FLAG", "").equals("fa") || new SPUtil(this).getString("FLAG", "").equals("iw")) {
            mEDAccount.setTextDirection(View.TEXT_DIRECTION_RTL);
            mEDPassword.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            mEDAccount.setTextDirection(View.TEXT_DIRECTION_LTR);
            mEDPassword.setTextDirection(View.TEXT_DIRECTION_LTR);
        }

        if (spUtil.getBoolean(NODE_SWITCH_STATUS, false)) {
            mNodeLayout.setVisibility(View.GONE);
            mNodeLine.setVisibility(View.GONE);
        }else {
            mNodeLayout.setVisibility(View.GONE);
            mNodeLine.setVisibility(View.GONE);
        }

    }

    /**
     * Step one of login: shows the progress dialog, which stays up until a later reply closes it,
     * and asks for the account's lock state with the account encrypted by Des.
     */
    private void getLoginInfo() {
        showProgressDialog(mLanguageUtil.getString("user_logining"));
        try {
            Des des = new Des("DES_KEY_PLACEHOLDER");
            mSProxy.Method("regdc_getLoginInfo", des.encrypt(mAccount));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reports a failed attempt for the account; sent after a 21002 password error, and its success
     * reply needs no further step.
     */
    private void setLoginInfoFalse() {
        try {
            Des des = new Des("DES_KEY_PLACEHOLDER");
            mSProxy.Method("regdc_setLoginInfo", des.encrypt(mAccount), "false");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the attempt as allowed after the first reg_login succeeds; its success reply with code
     * 0 triggers DNSLogin.
     */
    private void setLoginInfoTrue() {
        try {
            Des des = new Des("DES_KEY_PLACEHOLDER");
            mSProxy.Method("regdc_setLoginInfo", des.encrypt(mAccount), "true");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First reg_login, sent once the lock check allows login; its reply is told apart from
     * DNSLogin's by the caller tag "LoginActivity.firstLogin".
     */
    private void firstLogin() {
        try {
            mDes = new Des("DES_KEY_PLACEHOLDER");
            mSProxy.Method("reg_login", mDes.encrypt(mAccount), mDes.encrypt(mPassword));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second reg_login, sent after the API host may have been switched to the account's node URL;
     * only its success reply completes login and stores the user.
     */
    private void DNSLogin() {
        try {
            Log.d("jimilog","jimilog this is DNSLogin");
            mDes = new Des("DES_KEY_PLACEHOLDER");
            mSProxy.Method("reg_login", mDes.encrypt(mAccount), mDes.encrypt(mPassword));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @OnClick({R.id.login_language, R.id.user_forget_password,
            R.id.user_login_ex, R.id.user_register_password, R.id.user_button_login, R.id.user_eye_password, R.id.node_layout, R.id.app_icon})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_icon:
                // Thirty taps on the logo, counted across the screen's life, open the API host
                // switcher and start the count again.
                clickTimes++;
                if (clickTimes == 30){
                    clickTimes = 0;
                    startActivity(new Intent(this, SwitchApiHostActivity.class));
                }
                break;
            case R.id.login_language:
                Intent intent = new Intent(this, MultilingualAvtivity.class);
                // The isLogin extra tells the language screen it was opened from login.
                intent.putExtra("isLogin", true);
                startActivity(intent);
                break;
            case R.id.user_forget_password:
                Bundle bundle = new Bundle();
                // dofunction 2 opens RegisterActivity for password recovery; the register button
                // below uses 1.
                bundle.putInt("dofunction", 2);
                startActivity(RegisterActivity.class, bundle);
                break;

            case R.id.user_eye_password:
                // Swaps between masked and plain-text password and updates the eye icon to match.
                if (canSee) {
                    mEDPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    canSee = false;
                    user_eye_password.setImageResource(R.drawable.eye_close);
                } else {
                    mEDPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    canSee = true;
                    user_eye_password.setImageResource(R.drawable.eye_open);
                }
                break;
            case R.id.user_button_login:    //登录
                // Account and password are trimmed and kept in fields because the later replies
                // and the save step read these values, not the inputs.
                mAccount = mEDAccount.getText().toString().trim();
                mPassword = mEDPassword.getText().toString().trim();
                if (TextUtils.isEmpty(mAccount)) {
                    showToast(mLanguageUtil.getString("user_account_not_null"));//用户名不能为空
                    return;
                }
                if (TextUtils.isEmpty(mPassword)) {
                    showToast(mLanguageUtil.getString("user_pswd__not_null"));//密码不能为空
                    return;
                }

                // Starts the chain; the next step happens in onEventMainThread when the lock-state
                // reply arrives.
                getLoginInfo();
                break;

            case R.id.user_register_password:   //注册用户
                // When the node row is visible, the user must confirm the node shown in mNodeText
                // before registering; otherwise registration opens directly.
                if (mNodeLayout.getVisibility() == View.VISIBLE){
                    AlertDialog alertDialog = new AlertDialog(this);
                    alertDialog.createDialog();
                    alertDialog.setMsg(String.format(mLanguageUtil.getString("node_sel_hint"), mNodeText.getText().toString()));
                    alertDialog.setWarnIconVisibity(true);
                    alertDialog.setOkOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            Bundle b = new Bundle();
                            b.putInt("dofunction", 1);
                            startActivity(RegisterActivity.class, b);
                        }
                    });
                    alertDialog.show();
                    return;
                }
                Bundle b1 = new Bundle();
                b1.putInt("dofunction", 1);
                startActivity(RegisterActivity.class, b1);
                break;
            case R.id.user_login_ex:    //体验用户
                startActivity(DemoActivity.class);
                break;
            case R.id.node_layout:
                nodeSwitchDialog.show();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for the current notice in the saved language, or the device language when none is
        // saved; the reply is handled in onEventMainThread.
        if (mSProxy != null)
            mSProxy.Method("Notifiy", spvLanguage.equals("") ? Functions.language(this) : spvLanguage);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 11 reads the first grant result only when the array is non-empty; no
            // other code is handled.
            case 11: {
                if (grantResults != null && grantResults.length > 0) {
                    int grantResult = grantResults[0];// grantResults[0] 权限请求的结果
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clears the shared reference only if it still points here, so a newer login screen is not
        // cut off.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
        // The notice dialog is dismissed and dropped so it does not outlive the screen.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Runs on the main thread for every EventBus model and matches on the reply flag and, for
     * login steps, the caller tag naming the sending method. Notice replies are handled first; all
     * login replies after that are ignored until a password has been entered.
     */
    public void onEventMainThread(EventBusModel eventBusModel) {
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("Notifiy"))) {
            PackageModel data = eventBusModel.getData();
            if (data == null) return;
            if ((data.code != 0)) return;
            NotifyInfo ret = (NotifyInfo) data.getData();
            SPUtil spUtil = new SPUtil(this);
            // A notice is shown only if its version string has no saved value yet, and only
            // between its start and end dates. Example: with start 09:00 and end 18:00 converted
            // to local milliseconds, a reply at 12:00 with non-empty content is shown, while one
            // at 19:00 returns without a dialog.
            if (TextUtils.isEmpty(spUtil.getString(ret.getVersionStr(), ""))) {
                //获取时间戳
                long startTime = TimeUtil.utcToLongLocal(ret.startDate);
                long endTime = TimeUtil.utcToLongLocal(ret.endDate);
                //获取当前的时间
                long time = System.currentTimeMillis();
                //如果时间不符合，或者通知消息为空，则不展示
                if (time < startTime || time > endTime || TextUtils.isEmpty(ret.content)) {
                    return;
                }
                showNotificationMsg(ret.content, ret.title, ret.getVersionStr());
            }
        }

        if (mPassword.isEmpty() && !flag) {
            return;
        }

        // Final step: the DNSLogin reply closes the progress dialog and, on code 0 with a record,
        // stores the user everywhere and leaves this screen.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("reg_login")) && "LoginActivity.DNSLogin".equals(eventBusModel.caller)) {
            // 登录请求
            closeProgressDialog();
            try {
                PackageModel data = eventBusModel.getData();
                if ((data.code == 0) && (!data.isNullRecord)) {
                    mUserInfo = (UserInfo) data.getData();
                    GlobalData.setUser(mUserInfo);
                    GlobalData.isNormalUser = true;
                    GlobalData.isFirstLoad = true;
                    // The per-user privacy flag is saved only when consent was given on this
                    // screen.
                    if (isPrivacyOk) {
                        new SPUtil(this).putBoolean(PRIVACY_STATUS + mUserInfo.id, true);
                    }

                    mSp.saveUserInfo(mUserInfo);
                    mSp.saveAccount(mAccount);
                    mSp.saveUserPswd(mPassword);
                    mSp.saveUserID(mUserInfo.id);
                    if(!TextUtils.isEmpty(mUserInfo.capacity)){
                        // A capacity of "g", in any case, saves unit 1; any other non-empty value
                        // saves 0; an empty one keeps the old unit.
                        SharedPre.getInstance(this).saveUnitOfCapacity(mUserInfo.capacity.equalsIgnoreCase("g") ? 1 : 0);
                    }
                    // Saves the host in use, which may be a node URL from the first reply, and
                    // records that a node was set.
                    new SPUtil(this).putString("node", Constant.API_HOST);
                    spUtil.putBoolean(NODE_SWITCH_STATUS, true);
                    GlobalData.googlekeylength = mUserInfo.googleMapKey.length();

                    mSp.saveUserName(mUserInfo.name);
                    mSp.saveUserCompany(mUserInfo.companyName);
                    mSp.saveUserType(mUserInfo.type);
                    mSp.saveUserParentFlag(mUserInfo.parentFlag);
                    if (user_remember_password.isChecked()) {
                        mSp.saveRememberPwd(mPassword);
                    }

                    LogUtil.e("lzx+++++++++", (!flag && !EXPERIENCEPASSWORD.equals(mPassword)) + "");
                    // Auto-login is saved only when flag is false and the password differs from
                    // the experience password.
                    if (!flag && !EXPERIENCEPASSWORD.equals(mPassword)) {
                        mSp.saveAutoLogin(true);

                    }

                    //启动主界面
                    if (!mSp.getAccount().equals(EXPERIENCEACCOUNT) && mSp.getUserPswd().equals("888888") && !mUserInfo.isExperience.equals("1")) {
                        Intent intent = new Intent(this, DeviceMineModifyPwd.class);
                        intent.putExtra(KEYWORD, "initial_password");
                        startActivityForResult(intent, REQUEST_MODIFY_INIT_PASSWORD);
                    } else {
                        toOtherActivity();
                    }

                } else {
                    showToast(RetCode.getCodeMsg(this, data.code));
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(mLanguageUtil.getString("protocol_data_load_fail"));
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("reg_login")) && "LoginActivity.DNSLogin".equals(eventBusModel.caller)) {
            closeProgressDialog();
            handlerFailureFlag(eventBusModel);
        } else if (eventBusModel.flag.equals(C.message.getSuccessFlag("reg_login")) && ("LoginActivity.firstLogin".equals(eventBusModel.caller) || "LoginActivity.onClick".equals(eventBusModel.caller))) {
            PackageModel data = eventBusModel.getData();
            if ((0 == data.code) && (!data.isNullRecord)) {
                // 表示默认登录成功
                UserInfo userInfo = (UserInfo) data.getData();
                if (userInfo.nodeUrl != null && (userInfo.nodeUrl.trim().length() > 0)) {
                    Constant.API_HOST = userInfo.nodeUrl + "/";
                }
                setLoginInfoTrue();
            } else {
                closeProgressDialog();
                // Code 21002 counts a wrong password and reports it. Example: a count of 3 leaves
                // 5 - 3 = 2, so the remaining-chances message shows 2; a count of 1 leaves 4, so
                // the plain error text is shown; at 5 the lock message shows leftMinutes, or 10
                // when leftMinutes is 0.
                if (data.code == 21002) {
                    pwd_error_chance_num++;
                    setLoginInfoFalse();
                    if (pwd_error_chance_num != 0 && pwd_error_chance_num < 5) {
                        if ((5 - pwd_error_chance_num) <= 2) {
                            String strTime = String.format(mLanguageUtil.getString("pwd_error_chance"), (5 - pwd_error_chance_num));
                            showToast(strTime);
                        } else {
                            showToast(RetCode.getCodeMsg(this, data.code));
                        }
                    } else if (pwd_error_chance_num >= 5) {
                        //已经被锁定
                        if (pwd_error_chance_num >= 6 && (leftMinutes == 0 || leftMinutes == 10)) {
                            showToast(String.format(mLanguageUtil.getString("pwd_error_try"), 10));
                            return;
                        }
                        if (leftMinutes == 0) {
                            showToast(String.format(mLanguageUtil.getString("pwd_error_lock"), 10));
                        } else {
                            showToast(String.format(mLanguageUtil.getString("pwd_error_lock"), leftMinutes));
                        }
                    } else {
                        showToast(RetCode.getCodeMsg(this, data.code));
                    }
                } else {
                    showToast(RetCode.getCodeMsg(this, data.code));
                }
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("reg_login")) && ("LoginActivity.firstLogin".equals(eventBusModel.caller) || "LoginActivity.onClick".equals(eventBusModel.caller))) {
            closeProgressDialog();
            handlerFailureFlag(eventBusModel);
        } else if (eventBusModel.flag.equals(C.message.getSuccessFlag("regdc_getLoginInfo"))) {
            PackageModel data = eventBusModel.getData();
            if ((0 == data.code) && (!data.isNullRecord)) {
                pwd_error_chance_num = ((NewLoginInfo) data.getData()).getErrorCount();
                leftMinutes = ((NewLoginInfo) data.getData()).getLeftMinutes();
                if (((NewLoginInfo) data.getData()).getCanLogin()) {
                    //可以登录
                    firstLogin();
                } else {
                    //登录错误
                    closeProgressDialog();
                    // When login is refused, a lock message appears only at 5 or more errors;
                    // below that the dialog just closes.
                    if (pwd_error_chance_num >= 5) {
                        //已经被锁定
                        showToast(String.format(mLanguageUtil.getString("pwd_error_lock"), leftMinutes));
                    }
                }
            } else {
                closeProgressDialog();
                showToast(RetCode.getCodeMsg(this, data.code));
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("regdc_getLoginInfo"))) {
            closeProgressDialog();
            handlerFailureFlag(eventBusModel);
        } else if (eventBusModel.flag.equals(C.message.getSuccessFlag("regdc_setLoginInfo")) && "LoginActivity.setLoginInfoTrue".equals(eventBusModel.caller)) {
            // setLoginInfoTrue succeeded only if its own code is 0; only then does the second
            // reg_login go out.
            int code = eventBusModel.getCode();
            if (0 == code) {
                DNSLogin();
            } else {
                closeProgressDialog();
                showToast(RetCode.getCodeMsg(this, code));
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("regdc_setLoginInfo")) && ("LoginActivity.setLoginInfoTrue".equals(eventBusModel.caller) || "LoginActivity.setLoginInfoFalse".equals(eventBusModel.caller))) {
            closeProgressDialog();
            handlerFailureFlag(eventBusModel);
        } else if (eventBusModel.flag.equals(C.message.getSuccessFlag("regdc_setLoginInfo")) && "LoginActivity.setLoginInfoFalse".equals(eventBusModel.caller)) {
            Log.e("MainActivity", "23");
        }

    }

    @Override
    public void gotResult(int responseCode, String alias, Set<String> tags) {
        LogUtil.e("test", "arg0=" + alias + "    arg1=" + tags);
    }

    private void toOtherActivity() {
        // A user with a country set and countryConfirm "2" goes straight to MainActivity;
        // otherwise CountryActivity opens with a preselected country.
        if (mUserInfo.countryId != null && mUserInfo.countryId.length() > 0 && "2".equals(mUserInfo.countryConfirm)) {
            startActivity(MainActivity.class);
        } else {
            Bundle b = new Bundle();
            if (mUserInfo != null) {
                // The preselection takes the user's own country first, then the parent's, else an
                // empty id.
                if (mUserInfo.countryId != null && !"".equals(mUserInfo.countryId.trim())) {
                    b.putString("defaultId", mUserInfo.countryId);
                } else if (mUserInfo.parentCountryId != null && !"".equals(mUserInfo.parentCountryId.trim())) {
                    b.putString("defaultId", mUserInfo.parentCountryId);
                } else {
                    b.putString("defaultId", "");// 选择海外区域
                }
            }

            startActivity(CountryActivity.class, b);
        }
        // Both paths finish this screen so Back does not return to login.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the initial-password change leaves the user on the login screen without going
        // on.
        if (requestCode == REQUEST_MODIFY_INIT_PASSWORD && resultCode == RESULT_OK) {
            toOtherActivity();
        }
    }

    @Override
    public void onPrivacyOk() {
        //隐私协议同意之后，再申请权限
        isPrivacyOk = true;
        // Permissions are requested only after consent, and only on Android 6.0 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsUtil.checkAndRequestPermissions(this);
        }
    }

    @Override
    public void onNodeClick(NodeBean nodeBean) {
        // The chosen node takes effect at once for later requests and is saved by url and type, so
        // onCreate restores the same host by index on the next launch.
        mNodeText.setText(nodeBean.name);
        spUtil.putString("node", nodeBean.url);
        spUtil.putInt("current_note_setting", nodeBean.type);
        Constant.API_HOST = nodeBean.url;
    }
}
