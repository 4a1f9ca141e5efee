/*
 * Shows a grid of actions for one tracked device and launches the screen, dialog or request each
 * action needs. onCreate reads the Device from the "device" extra. It then shows or hides each
 * tile from device flags, the user's permission and a stored web-map preference. onClick copies
 * the needed device fields into a Bundle or Intent for the chosen target. Unbinding and fetching
 * the share description go out through mSProxy.Method and come back as EventBus events handled in
 * onEventMainThread, so registration in onCreate must be paired with unregistration in onDestroy.
 * The recharge tile builds a signed JSON request on a worker thread and opens the returned page in
 * a browser.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.Md5Encrypt;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.ShareHelper;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.AnTeBao;
import com.fennovel.app.entitys.AnTeBaoPackageModel;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.TradeData;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.remote.CarSettingActivity;
import com.fennovel.app.remote.MediaCenterActivity;
import com.fennovel.app.remote.RemotePhotograph;
import com.fennovel.app.views.AlertDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.BasicCookieStore;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.util.EntityUtils;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@ContentView(R.layout.device_more_opration_activity2)
public class MoreOperationActivity3 extends BaseActivity implements ShareHelper.ShareConfirmListener{
    //标识头
    private static final int MOREOPERATION_RESULT_CODE = 11;
    //数据
    private Device mDevice;
    /**
     * Replaced with a new Bundle on every click, so extras put for one target never reach another.
     */
    private Bundle mBundle;
    //View
    @ViewInject(R.id.device_operation_unbind_layout)
    FrameLayout mUnbund;
    @ViewInject(R.id.device_operation_controller_layout)
    FrameLayout mConsole;
    @ViewInject(R.id.device_operation_record_layout)
    FrameLayout mRecord;
    @ViewInject(R.id.device_fence_track_layout)
    FrameLayout mFenceTrack;
    @ViewInject(R.id.device_operation_share_layout)
    FrameLayout mShare;
    /**
     * Created in onCreate before initView, because initView registers this activity as its confirm
     * listener.
     */
    private ShareHelper mShareHelper;
    private SharedPreferences mSharedPreferences;
    /**
     * Read from the "web_map_shared" preferences at the end of onCreate, defaulting to false; it
     * picks the web or native screen for playback and live tracking.
     */
    private boolean mIsShowWebMap;
    @ViewInject(R.id.tv_details)
    TextView tvDetails;
    @ViewInject(R.id.tv_find_car)
    TextView tvFindCar;
    @ViewInject(R.id.tv_fence)
    TextView tvFence;
    @ViewInject(R.id.tv_alerts)
    TextView tvAlerts;
    @ViewInject(R.id.tv_console)
    TextView tvConsole;
    @ViewInject(R.id.tv_record)
    TextView tvRecord;
    @ViewInject(R.id.tv_command)
    TextView tvCommand;
    @ViewInject(R.id.tv_track)
    TextView tvTrack;
    @ViewInject(R.id.tv_playback)
    TextView tvPlayBack;
    @ViewInject(R.id.tv_share)
    TextView tvShare;
    @ViewInject(R.id.tv_sim)
    TextView tv_sim;
    @ViewInject(R.id.tv_remote_picture)
    TextView tv_remote_picture;
    @ViewInject(R.id.tv_camera)
    TextView tv_camera;
    @ViewInject(R.id.tv_settings)
    TextView tv_settings;
    @ViewInject(R.id.tv_antebao)
    TextView tv_antebao;
    @ViewInject(R.id.tv_unbind)
    TextView tvUnbind;

    @ViewInject(R.id.device_operation_camera_layout)
    FrameLayout device_operation_camera_layout;

    @ViewInject(R.id.device_operation_report_layout)
    FrameLayout device_operation_report_layout;
    @ViewInject(R.id.device_operation_commond_layout)
    FrameLayout device_operation_commond_layout;
    @ViewInject(R.id.device_operation_settings_layout)
    FrameLayout device_operation_settings_layout;
    @ViewInject(R.id.device_operation_sim_layout)
    FrameLayout device_operation_sim_layout;
    @ViewInject(R.id.remote_picture_layout)
    FrameLayout remote_picture_layout;
    @ViewInject(R.id.device_operation_antebao_layout)
    FrameLayout device_operation_antebao_layout;

    @ViewInject(R.id.arrow1)
    ImageView arrow1;
    @ViewInject(R.id.arrow2)
    ImageView arrow2;
    @ViewInject(R.id.arrow3)
    ImageView arrow3;
    @ViewInject(R.id.arrow4)
    ImageView arrow4;
    @ViewInject(R.id.arrow5)
    ImageView arrow5;
    @ViewInject(R.id.arrow6)
    ImageView arrow6;
    @ViewInject(R.id.arrow7)
    ImageView arrow7;
    @ViewInject(R.id.arrow8)
    ImageView arrow8;
    @ViewInject(R.id.arrow9)
    ImageView arrow9;
    @ViewInject(R.id.arrow10)
    ImageView arrow10;
    @ViewInject(R.id.arrow11)
    ImageView arrow11;

    private String shareUrl;
    /**
     * Filled by onConfirmShare and handed to contorlShareStyle when the description reply arrives;
     * stays "" when the user chose not to share the name.
     */
    private String mShareName = "";
    /**
     * Same rule as mShareName, but holds the IMEI.
     */
    private String mShareImei = "";

    // 请求失败时提示
    Handler mFailureToastHandler = new Handler() {
        // Built as a field initializer, so it belongs to the thread that constructs the activity;
        // the recharge worker thread sends it an empty message to get the toast onto that thread.
        // The message contents are ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    };



    //生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is dereferenced directly, so the activity must be started with a "device"
        // Serializable extra.
        mDevice = (Device) getIntent().getExtras().getSerializable("device");
        // mShareHelper must exist before initView, which sets this activity as its confirm
        // listener.
        mShareHelper = new ShareHelper(this);
        // Registers for the unbind and share-description replies handled in onEventMainThread.
        EventBus.getDefault().register(this);
        //控件初始化
        initView();
        //判断设备状态并显示或隐藏
        if (mDevice.getRecordFlagStr().equalsIgnoreCase("1")&&mDevice.getAntebaoStr().equalsIgnoreCase("0")){//有记录仪
            mRecord.setVisibility(View.VISIBLE);
        }else{
            mRecord.setVisibility(View.GONE);
        }
        // With batch sending off, the command tile is removed; the same flag is forwarded to the
        // controller screen as "commandStatus".
        if (!mDevice.getIsBatchSendIns()){//不显示命令
            device_operation_commond_layout.setVisibility(View.GONE);
        }

        //坐标转换
        if (mDevice.lat!=null&&mDevice.latLng==null){
            mDevice.latLng = CommUtil.getMapFactoryInstance().buildMyLatLng(mDevice.latitudeAsDouble(),mDevice.longitudeAsDouble());
            mDevice.latLng = mDevice.latLng.gpsConversion(mDevice.latLng);
        }
        // showSetting "0" hides camera and settings. Any other value, including null, hides remote
        // pictures here, although the block at the photo check may show them again.
        if ("0".equals(mDevice.showSetting)){
            device_operation_camera_layout.setVisibility(View.GONE);
            device_operation_settings_layout.setVisibility(View.GONE);
        }else{
            remote_picture_layout.setVisibility(View.GONE);
        }
        // A user permission of "0" hides the camera tile even when showSetting allowed it.
        if ("0".equals(GlobalData.getUser().permission)){
            device_operation_camera_layout.setVisibility(View.GONE);
        }
        //jc120设备隐藏设置
        if (mDevice.isJC120Device()){//jc120
            device_operation_settings_layout.setVisibility(View.GONE);
        }
        if ("0".equals(mDevice.consoleFlag)){
            mConsole.setVisibility(View.GONE);
        }
        //绑定
        if ("1".equals(mDevice.isBind)){
            mUnbund.setVisibility(View.VISIBLE);
        }else{
            mUnbund.setVisibility(View.GONE);
        }
        //围栏
        if (!GlobalData.isNormalUser){
            mFenceTrack.setVisibility(View.GONE);
        }
        //判断有无经纬度
        if (mDevice.getMyLatLng() == null){
            mShare.setVisibility(View.GONE);
        }

        // 相册
        if (mDevice.hasCamera != null && mDevice.hasCamera.equals("0") && !mDevice.mcType.equals("JM11")) {
            remote_picture_layout.setVisibility(View.GONE);
        } else {
            remote_picture_layout.setVisibility(View.VISIBLE);
        }
        // This step overrides the photo check. With showSetting "1" the tile ends up hidden even
        // if the check showed it. With "0" the check alone decides, and with any other value the
        // check re-decides after the earlier hide.
        if ("1".equals(mDevice.showSetting)) {
            remote_picture_layout.setVisibility(View.GONE);
        }


        // 俺特宝
        if (mDevice.getAntebaoStr().equals("0")) {
            device_operation_antebao_layout.setVisibility(View.GONE);
        } else {
            device_operation_antebao_layout.setVisibility(View.VISIBLE);
        }


        // This must stay after the console and record checks, because it overrides both for F1
        // devices.
        if (mDevice.isF1Device()) {
            mConsole.setVisibility(View.GONE);
            mRecord.setVisibility(View.GONE);
        }


        // The SIM tile opens SimPlayActivity with jmIccid, so it is shown only when isJmIccid
        // reports one.
        if (mDevice.isJmIccid()) {
            device_operation_sim_layout.setVisibility(View.VISIBLE);
        } else {
            device_operation_sim_layout.setVisibility(View.GONE);
        }

        // The report tile is hidden for every device, whatever the flags.
        device_operation_report_layout.setVisibility(View.GONE);

        //判断是否显示webMap
        mSharedPreferences = getSharedPreferences("web_map_shared",MODE_PRIVATE);
        mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map",false);
    }

    /**
     * Sets the localized label of every tile and gives each a 30 dp icon drawn above its text.
     */
    private void initView() {

        tv_camera.setText(mLanguageUtil.getString("common_camera"));
        tv_settings.setText(mLanguageUtil.getString("common_setting_text"));
        tvUnbind.setText(mLanguageUtil.getString("common_unbind"));
        tvConsole.setText(mLanguageUtil.getString("common_controller"));
        tvAlerts.setText(mLanguageUtil.getString("main_alarm"));
        tvDetails.setText(mLanguageUtil.getString("common_info"));
        tvFindCar.setText(mLanguageUtil.getString("common_navagation"));
        tvFence.setText(mLanguageUtil.getString("common_fence"));
        tvCommand.setText(mLanguageUtil.getString("main_list_commond"));
        tvRecord.setText(mLanguageUtil.getString("common_redio"));
        tvTrack.setText(mLanguageUtil.getString("main_list_track"));
        tvPlayBack.setText(mLanguageUtil.getString("main_list_trace"));
        tvShare.setText(mLanguageUtil.getString("common_share"));
        tv_sim.setText(mLanguageUtil.getString("sim_flow"));
        tv_remote_picture.setText(mLanguageUtil.getString("album_picture_title"));
        tv_antebao.setText(mLanguageUtil.getString("more_detail_recharge"));
        // Share confirmations come back through onConfirmShare on this activity.
        mShareHelper.setShareConfirmListener(this);

        if (new SPUtil(this).getString("FLAG", "").equals("ar")
                || new SPUtil(this).getString("FLAG", "").equals("fa")
                || new SPUtil(this).getString("FLAG", "").equals("iw")) {
        }
        // Both sizes are 30 dp converted to pixels for the screen density. setBounds is required
        // because setCompoundDrawables draws each drawable at the bounds it already has.
        int i = Functions.dip2px(this, 30);
        int j = Functions.dip2px(this, 30);

        Drawable drawable = ContextCompat.getDrawable(this,R.drawable.camera);
        //调整大小
        drawable.setBounds(0, 0, i, j);
        tv_camera.setCompoundDrawables(null,drawable,null,null);
        Drawable drawable1 = ContextCompat.getDrawable(this,R.drawable.settings);
        drawable1.setBounds(0, 0, i, j);
        tv_settings.setCompoundDrawables(null,drawable1,null,null);


        Drawable drawable2 = ContextCompat.getDrawable(this,R.drawable.tracking);
        drawable2.setBounds(0, 0, i, j);
        tvTrack.setCompoundDrawables(null,drawable2,null,null);

        Drawable drawable3 = ContextCompat.getDrawable(this,R.drawable.playback);
        drawable3.setBounds(0, 0, i, j);
        tvPlayBack.setCompoundDrawables(null,drawable3,null,null);

        Drawable drawable4 = ContextCompat.getDrawable(this,R.drawable.navigation);
        drawable4.setBounds(0, 0, i, j);
        tvFindCar.setCompoundDrawables(null,drawable4,null,null);

        Drawable drawable5 = ContextCompat.getDrawable(this,R.drawable.command);
        drawable5.setBounds(0, 0, i, j);
        tvCommand.setCompoundDrawables(null,drawable5,null,null);

        Drawable drawable6 = ContextCompat.getDrawable(this,R.drawable.fence);
        drawable6.setBounds(0, 0, i, j);
        tvFence.setCompoundDrawables(null,drawable6,null,null);

        Drawable drawable7 = ContextCompat.getDrawable(this,R.drawable.alert);
        drawable7.setBounds(0, 0, i, j);
        tvAlerts.setCompoundDrawables(null,drawable7,null,null);

        Drawable drawable8 = ContextCompat.getDrawable(this,R.drawable.detail);
        drawable8.setBounds(0, 0, i, j);
        tvDetails.setCompoundDrawables(null,drawable8,null,null);

        Drawable drawable9 = ContextCompat.getDrawable(this,R.drawable.share_more);
        drawable9.setBounds(0, 0, i, j);
        tvShare.setCompoundDrawables(null,drawable9,null,null);

        Drawable drawable10 = ContextCompat.getDrawable(this,R.drawable.untie);
        drawable10.setBounds(0, 0, i, j);
        tvUnbind.setCompoundDrawables(null,drawable10,null,null);

        Drawable drawable11 = ContextCompat.getDrawable(this,R.drawable.picture);
        drawable11.setBounds(0, 0, i, j);
        tv_remote_picture.setCompoundDrawables(null,drawable11,null,null);

        Drawable drawable12 = ContextCompat.getDrawable(this,R.drawable.record);
        drawable12.setBounds(0, 0, i, j);
        tvRecord.setCompoundDrawables(null,drawable12,null,null);

        Drawable drawable13 = ContextCompat.getDrawable(this,R.drawable.console);
        drawable13.setBounds(0, 0, i, j);
        tvConsole.setCompoundDrawables(null,drawable13,null,null);


        Drawable drawable14 = ContextCompat.getDrawable(this,R.drawable.sim_card);
        drawable14.setBounds(0, 0, i, j);
        tv_antebao.setCompoundDrawables(null,drawable14,null,null);

        Drawable drawable15 = ContextCompat.getDrawable(this,R.drawable.more_sim_expire);
        drawable15.setBounds(0, 0, i, j);
        tv_sim.setCompoundDrawables(null,drawable15,null,null);

    }

    @Override
    public void initNavigationBar() {
        // The title text comes from the language table, and the navigation bar shows no back
        // button.
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_more_operation_text"));
    }

    /**
     * Merges cookie strings into one header value. It splits each string on ";", keeps each
     * distinct fragment once, joins them with ";" and strips the final separator. For example,
     * "a=1;b=2" and "a=1;c=3" give the three fragments a=1, b=2 and c=3 in HashSet order, not
     * input order. Fragments differing only by a leading space count as different.
     */
    private String encodeCookie(List<String> cookies) {
        StringBuilder sb = new StringBuilder();
        Set<String> set = new HashSet<>();
        for (String cookie : cookies) {
            String[] arr = cookie.split(";");
            for (String s : arr) {
                if (!set.contains(s)) {
                    set.add(s);
                }
            }
        }
        Iterator<String> ite = set.iterator();
        while (ite.hasNext()) {
            String cookie = ite.next();
            sb.append(cookie).append(";");
        }
        int last = sb.lastIndexOf(";");
        if (sb.length() - 1 == last) {
            sb.deleteCharAt(last);
        }
        return sb.toString();
    }

    /**
     * Blocking network call, so it runs on the recharge worker thread. It posts the JSON once with
     * HttpURLConnection and prints the reply. It then posts it again through an HttpClient with a
     * cookie store, and that second reply is parsed. Exceptions propagate to the caller's catch,
     * which posts the failure toast.
     */
    public String sendHttpPost(String strUrl, String json) throws Exception {
        URL url = new URL(strUrl);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod("POST");
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/json");
        con.connect();
        OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());
        out.write(json);
        out.flush();
        String line;
        // getInputStream throws for error statuses, so an HTTP error here ends the method and
        // reaches the caller's catch.
        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
        while ((line = br.readLine()) != null) {
            // Lines are logged only when the status is 200 but printed in every case.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Log.e("test", line + "***");
            }
            System.out.println(line);
        }
        con.disconnect();
        br.close();
// Create a local instance of cookie store
        BasicCookieStore cookieStore = new BasicCookieStore();
        // The cookie store collects any cookies the gateway sets, and they are printed below.
        CloseableHttpClient httpClient = HttpClients.custom().setDefaultCookieStore(cookieStore).build();


        HttpPost httpPost = new HttpPost(strUrl);
        httpPost.addHeader("Content-Type", "application/json");
        StringEntity entity = new StringEntity(json);
        httpPost.setEntity(entity);

        CloseableHttpResponse response = httpClient.execute(httpPost);
        String responseBody = null;
        System.out.println(response.getStatusLine().getStatusCode() + "\n");
        // Get hold of the response entity
        cz.msebera.android.httpclient.HttpEntity entity0 = response.getEntity();

        // This consumes the response entity, so responseBody is the only copy of the body.
        responseBody = EntityUtils.toString(entity0, "UTF-8");
        System.out.println(responseBody);
        //这里获取所有cookie
        List<Cookie> cookies = cookieStore.getCookies();
        if (cookies.isEmpty()) {
            System.out.println("None");
        } else {
            for (int i = 0; i < cookies.size(); i++) {
                System.out.println("- " + cookies.get(i).toString());
            }
        }
        // On 200 the body must parse to a model whose data and tradeData are present. A null there
        // throws, and the caller's catch shows the failure toast.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            LogUtil.e(responseBody);
            Gson gson = new Gson();
            AnTeBaoPackageModel model = gson.fromJson(responseBody, new TypeToken<AnTeBaoPackageModel>() {
            }.getType());

            // The cookie string saved under "Cookie"/"cookieString" is the one given to the
            // WebView cookie jar, defaulting to "".
            String cookieString = getSharedPreferences("Cookie", MODE_PRIVATE).getString("cookieString", "");
            CookieSyncManager.createInstance(this);
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);
            // Clearing session and persistent cookies first leaves only the stored cookie string
            // attached to the returned h5url.
            cm.removeSessionCookie();
            cm.removeAllCookie();
            cm.setCookie(model.getData().tradeData.h5url, cookieString);
            CookieSyncManager.getInstance().sync();

            // The browser opens only while the loading dialog is still showing, so a dialog
            // dismissed in the meantime means no page is opened.
            if (mProgressDialog.isShow()) {
                closeProgressDialog();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // Builds the URL by appending deviceId, deviceType, partnerCode and requestOrderId
                // to h5url as a query string in that order, and opens it with ACTION_VIEW.
                Uri content_url = Uri.parse(model.getData().tradeData.h5url + "?deviceId=" + model.getData().tradeData.deviceId + "&deviceType=" + model.getData().tradeData.deviceType + "&partnerCode=" + model.getData().partnerCode + "&requestOrderId=" + model.getData().tradeData.requestOrderId);
                intent.setData(content_url);
                startActivity(intent);
            }
        } else {
            // For a status other than 200 the dialog is closed and the failure toast is queued
            // through the main-thread handler.
            closeProgressDialog();
            mFailureToastHandler.sendEmptyMessage(0);
        }
        response.close();
// When HttpClient instance is no longer needed,
// shut down the connection manager to ensure
// immediate deallocation of all system resources
        httpClient.close();
        return responseBody;

    }


    /**
     * The annotation wires every listed tile id to this method; a tile added to the layout but not
     * to this list does nothing when tapped.
     */
    @OnClick({R.id.device_operation_trace_layout,R.id.device_operation_search_layout,
            R.id.device_operation_alarm_layout,R.id.device_operation_antebao_layout,R.id.device_operation_share_layout,R.id.device_operation_track_layout,
            R.id.device_operation_unbind_layout,R.id.device_operation_info_layout,R.id.device_operation_commond_layout,R.id.device_operation_sim_layout,
            R.id.device_operation_controller_layout,R.id.device_operation_record_layout,R.id.device_operation_camera_layout,R.id.device_operation_settings_layout,R.id.device_fence_track_layout,R.id.remote_picture_layout})
    public void onClick(View v){
        mBundle = new Bundle();
        switch (v.getId()){
            case R.id.device_operation_trace_layout://轨迹回放
                mBundle.putString("imei",mDevice.imei);
                mBundle.putString("icon",mDevice.icon);
                mBundle.putString("devicename",mDevice.deviceName);
                mBundle.putString("tripflag",mDevice.tripFlag);
                // The web-map preference read in onCreate chooses the web or native playback
                // screen.
                if (mIsShowWebMap) {
                    startActivity(DevicePointWebActivity.class,mBundle);
                }else{
                    startActivity(DevicePointActivity.class,mBundle);
                }
                break;
            case R.id.device_operation_track_layout://实时跟踪
                mBundle.putString("imei",mDevice.imei);
                mBundle.putString("devicename",mDevice.deviceName);
                mBundle.putString("ActivationFlag",mDevice.activationFlag);
                mBundle.putString("ExpireFlag",mDevice.expireFlag);
                // The shared device list from DeviceSingleActivity is passed along so the track
                // screen can work with more than this device.
                mBundle.putSerializable("arraylist",DeviceSingleActivity.getDeviceList());
                if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                    mBundle.putSerializable("userid",GlobalData.getUser().id);
                }
                if (mIsShowWebMap) {
                    startActivity(DeviceTrackWebActivity.class,mBundle);
                }else{
                    // Without the web map, a map option of 1 picks DeviceTrackActivity and any
                    // other value picks DeviceTrackActivity2.
                    if (SharedPre.getInstance(this).getMapoption() == 1) {
                        startActivity(DeviceTrackActivity.class,mBundle);
                    } else {
                        startActivity(DeviceTrackActivity2.class,mBundle);
                    }
                }
                break;
            case R.id.device_operation_alarm_layout://查看告警信息

                mBundle.putString("imei",mDevice.imei);
                startActivity(AlarmActivity.class,mBundle);
                break;
            case R.id.device_operation_share_layout://分享
                // Resets the activity's own hour count. onConfirmShare sends
                // mShareHelper.mValidhour, not this field.
                mValidhour = 1;
                // The share window is anchored to the share tile, and the user's choice returns
                // through onConfirmShare.
                mShareHelper.showShareWindow(null,mShare );
                break;
            case R.id.device_operation_unbind_layout://解绑
                // Unbinding starts only from the dialog's OK button: the dialog is dismissed, a
                // progress dialog is shown, then the request is sent. onEventMainThread closes
                // that progress dialog when the reply arrives.
                final AlertDialog alertDialog = new AlertDialog(this);
                alertDialog.createDialog();
                alertDialog.setMsg(mLanguageUtil.getString("is_unbind_current_device"));
                alertDialog.setWarnIconVisibity(true);
                alertDialog.setOkOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        showProgressDialog(mLanguageUtil.getString("common_sending_request"));
                        unbindDevice(mDevice.imei);
                    }
                });
                alertDialog.show();
                break;
            case R.id.device_operation_info_layout://详细信息

                mBundle.putString("imei",mDevice.imei);
                startActivity(DeviceDetailActivity.class,mBundle);
                break;
            case R.id.device_operation_commond_layout://发送命令
                mBundle.putString("imei",mDevice.imei);
                mBundle.putString("icon",mDevice.icon);
                startActivity(CommandActivity.class,mBundle);
                break;
            case R.id.device_operation_controller_layout://控制台
                // The position is added only if onCreate could build latLng; without it the extra
                // is simply absent.
                if (mDevice.latLng!=null){
                    mBundle.putParcelable("latlng",mDevice.latLng.mLatLng);
                }
                mBundle.putString("tripflag",mDevice.tripFlag);
                mBundle.putString("imei",mDevice.imei);
                mBundle.putString("icon",mDevice.icon);
                mBundle.putString("devicename",mDevice.deviceName);
                mBundle.putString("Status",mDevice.status);
                mBundle.putString("ActivationFlag",mDevice.activationFlag);
                mBundle.putString("ExpireFlag",mDevice.expireFlag);
                mBundle.putString("idling",mDevice.idling);
                mBundle.putSerializable("arraylist",DeviceSingleActivity.getDeviceList());
                // The boolean is autoboxed and stored as a Serializable.
                mBundle.putSerializable("commandStatus",mDevice.getIsBatchSendIns());
                if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                    mBundle.putSerializable("userid",GlobalData.getUser().id);
                }
                startActivity(DeviceControlActivity.class,mBundle);
                break;
            case R.id.device_operation_record_layout://录音
                // Uses a fresh local Bundle rather than mBundle; the result is the same because
                // mBundle is replaced on every click anyway.
                Bundle bundle = new Bundle();
                bundle.putString("imei",mDevice.imei);
                bundle.putString("mctype", mDevice.mcType);
                bundle.putString("isSetTime",mDevice.isSetTime);
                startActivity(DeviceRecordActivity.class,bundle);
                break;
            case R.id.device_operation_settings_layout:

                // Settings get an explicit Intent that mixes string fields with booleans computed
                // from the device type checks.
                Intent intent = new Intent();
                intent.setClass(this, CarSettingActivity.class);
                intent.putExtra("imei", mDevice.imei);
                intent.putExtra("isAdas", mDevice.isAdas);
                intent.putExtra("isShowDms", mDevice.dmsFlag);
                intent.putExtra("hasFJc400sFlag", mDevice.hasFJc400sFlag);
                intent.putExtra("isF1Device", mDevice.isF1Device());
                intent.putExtra("isJC450Device", mDevice.isJC450Device());
                intent.putExtra("mcType", mDevice.mcType);
                startActivity(intent);
                break;
            case R.id.device_operation_camera_layout://摄像头
                mBundle.putString("status", mDevice.status);
                mBundle.putString("imei", mDevice.imei);
                mBundle.putString("hasCamera", mDevice.hasCamera);
                mBundle.putString("mctype", mDevice.mcType);
                mBundle.putString("cameraSwitch", mDevice.cameraSwitch);
                mBundle.putString("deviceName", mDevice.deviceName);
                mBundle.putString("tripFlag", mDevice.tripFlag);
                mBundle.putString("hasFJc400sFlag", mDevice.hasFJc400sFlag);
                // The video type is sent as an int, and the icon through getIconStr rather than
                // the raw icon field.
                mBundle.putInt("videoType", mDevice.getVideoTypeInt());
                mBundle.putString("icon", mDevice.getIconStr());
                startActivity(MediaCenterActivity.class, mBundle);
                break;
            case R.id.device_fence_track_layout://电子围栏
                if (mDevice.latLng!=null){
                    mBundle.putParcelable("latlng",mDevice.latLng.mLatLng);
                }
                mBundle.putString("imei",mDevice.imei);
                mBundle.putString("ActivationFlag",mDevice.activationFlag);
                mBundle.putString("ExpireFlag",mDevice.expireFlag);
                startActivity(FenceApplyActivity.class,mBundle);
                break;
            case R.id.device_operation_search_layout://查找车辆
                mBundle.putString("imei",mDevice.imei);
                startActivity(NavigationActivity.class,mBundle);
                break;
            case R.id.device_operation_sim_layout:
                Intent intent1 = new Intent(this, SimPlayActivity.class);
                intent1.putExtra("iccid", mDevice.jmIccid);
                startActivity(intent1);
                break;
            case R.id.remote_picture_layout://远程拍照
                mBundle.putString("imei", mDevice.imei);
                mBundle.putString("hasCamera", mDevice.hasCamera);
                mBundle.putString("mctype", mDevice.mcType);
                startActivity(RemotePhotograph.class, mBundle);
                break;
            case R.id.device_operation_antebao_layout://俺特宝
                // The dialog is shown on the main thread before the request starts; sendHttpPost
                // later checks whether it is still showing before opening the browser.
                showProgressDialog(mLanguageUtil.getString("common_loading"));
                // A new thread is needed because Android forbids network calls on the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            AnTeBao anTeBao = new AnTeBao();
                            // The sequence number is a fixed prefix, then the yyyyMMdd date, then
                            // the current millisecond timestamp, so two taps in the same
                            // millisecond would share a number.
                            anTeBao.connSeqNo = "P000174" + (new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()))) + System.currentTimeMillis();
                            anTeBao.tradeTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(System.currentTimeMillis()));
                            TradeData tradeData = new TradeData();
                            // The device id sent is the device's iccid field, not jmIccid.
                            tradeData.deviceId = mDevice.iccid;
                            AnTeBaoPackageModel model = new AnTeBaoPackageModel();
                            model.data = anTeBao;
                            model.data.tradeData = tradeData;
                            // The sign is the MD5 of the JSON of model.data, including tradeData,
                            // computed before sign is set. The whole model, data plus sign, is
                            // serialized again for the body, so any change to data after this line
                            // would break the match.
                            String md5 = Md5Encrypt.md5((new Gson()).toJson(model.data));
                            model.sign = md5;
                            sendHttpPost(com.fennovel.app.utils.Constant.RECHARGE_GATEWAY, (new Gson()).toJson(model));
                        } catch (Exception e) {
                            e.printStackTrace();
                            mFailureToastHandler.sendEmptyMessage(0);
                        }
                    }
                }.start();
                break;
        }
    }
    /**
     * Sends an asynchronous "UnbindDevice" request; its reply arrives as an EventBusModel carrying
     * the matching success or failure flag.
     */
    private void unbindDevice(String imei){
        mSProxy.Method("UnbindDevice",imei);
    }
    /**
     * EventBus runs methods with this name on the main thread, so the UI calls below are allowed.
     * Every event closes the progress dialog first, even one that matches neither request.
     */
    public void onEventMainThread(EventBusModel model) {
        closeProgressDialog();
        if(model.flag.equals(C.message.getSuccessFlag("UnbindDevice"))){
            PackageModel ret = model.getData();
            // A code of 0 in the returned package sets MOREOPERATION_RESULT_CODE and closes this
            // screen; any other code shows its mapped message.
            if(ret.code == 0){
                setResult(MOREOPERATION_RESULT_CODE);
                finish();
            }else{
                showToast(RetCode.getCodeMsg(this,model.getCode()));
            }
        }else if(model.flag.equals(C.message.getFailureFlag("UnbindDevice"))){
            closeProgressDialog();
            handlerFailureFlag(model);
        }

        // Handles the description reply requested by onConfirmShare.
        if (model.flag.equals(C.message.getSuccessFlag("GetDeviceinfoDes"))){
            PackageModel ret = model.getData();
            if(model.getCode() == 0){
                // The payload is cast to String. Only a non-empty description is passed to the
                // share helper, together with the name and IMEI chosen in onConfirmShare.
                des = (String)ret.getData();
                if(des != null && !des.isEmpty()){
                    mShareHelper.contorlShareStyle(des,mShareName,mShareImei);
                }
            }else {
                showToast(RetCode.getCodeMsg(this,ret.code));
            }
        }else if (model.flag.equals(C.message.getFailureFlag("GetDeviceinfoDes"))){
            showToast(RetCode.getCodeMsg(this,model.getCode()));
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so a destroyed activity stops receiving
        // replies.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfirmShare(boolean isShareName, boolean isShareImei){
        if (isShareName){
            mShareName = mDevice.deviceName;
        }else{
            mShareName = "";
        }
        if (isShareImei){
            mShareImei = mDevice.imei;
        }else{
            mShareImei = "";
        }
        mSProxy.Method("GetDeviceinfoDes",mDevice.imei,mShareHelper.mValidhour+"");
    }

    /**
     * Updated from the share-duration picker result in onActivityResult.
     */
    private int mValidhour = 1;
    /**
     * Holds the last non-null description received; it is reset only when a new reply arrives.
     */
    private String des = "";
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 2:
                try {
                    if(data == null){
                        return;
                    }

                    int position = data.getIntExtra("dialogPosition", 0);
                    mShareHelper.setSelectTiem(position);
                    switch (position) {
                        case 0:// 转发1小时
                            mValidhour = 1;
                            break;
                        case 1:// 转发3小时
                            mValidhour = 3;
                            break;
                        case 2:// 转发6小时
                            mValidhour = 6;
                            break;
                        case 3:// 转发12小时
                            mValidhour = 12;
                            break;
                        case 4:// 转发24小时
                            mValidhour = 24;
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open share window and consumes the key; only when no window is
        // showing does the default back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(mShareHelper!=null && mShareHelper.isShow()){
                mShareHelper.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
