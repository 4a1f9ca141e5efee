/*
 * Shows a per-device "more operations" menu: each tile opens another screen for the Device passed
 * in the launching intent, or starts an action such as unbinding, sharing or a recharge request.
 * onCreate hides or shows tiles from the device's string flags and the logged-in user, in an order
 * where later checks override earlier ones. Unbinding and share-description requests go through
 * mSProxy, and their results come back on the main thread through EventBus into onEventMainThread.
 * The recharge tile builds a signed JSON body on a worker thread, posts it in sendHttpPost, and
 * opens the returned page in a browser. Failures there reach the UI through mFailureToastHandler.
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

/**
 * Implements ShareHelper.ShareConfirmListener so the share popup can report the user's name and
 * IMEI choices back through onConfirmShare.
 */
@ContentView(R.layout.device_more_opration_activity2)
public class MoreOperationActivity2 extends BaseActivity implements ShareHelper.ShareConfirmListener {

    /** 显示网页版的地图*/
    private boolean mIsShowWebMap;
    private SharedPreferences mSharedPreferences;
    /**
     * Created in onCreate before initView, because initView registers this activity as its confirm
     * listener.
     */
    private ShareHelper mShareHelper;


    @ViewInject(R.id.device_operation_controller_layout)
    FrameLayout mConsole;

    @ViewInject(R.id.device_operation_report_layout)
    FrameLayout mReport;

    @ViewInject(R.id.device_operation_unbind_layout)
    FrameLayout mUnbund;

    @ViewInject(R.id.device_fence_track_layout)
    FrameLayout mFenceTrack;

    @ViewInject(R.id.device_operation_record_layout)
    FrameLayout mRecord;

    @ViewInject(R.id.device_operation_share_layout)
    FrameLayout mShare;

    @ViewInject(R.id.device_operation_camera_layout)
    FrameLayout device_operation_camera_layout;

    @ViewInject(R.id.device_operation_settings_layout)
    FrameLayout device_operation_settings_layout;

    @ViewInject(R.id.remote_picture_layout)
    FrameLayout remote_picture_layout;
    @ViewInject(R.id.device_operation_antebao_layout)
    FrameLayout device_operation_antebao_layout;
    @ViewInject(R.id.device_operation_commond_layout)
    FrameLayout device_operation_commond_layout;
    @ViewInject(R.id.device_operation_sim_layout)
    FrameLayout device_operation_sim_layout;

    /**
     * Each label gets a localized string from mLanguageUtil and a 30dp top icon in initView.
     */
    @ViewInject(R.id.tv_alerts)
    TextView tvAlerts;
    @ViewInject(R.id.tv_details)
    TextView tvDetails;
    @ViewInject(R.id.tv_find_car)
    TextView tvFindCar;
    @ViewInject(R.id.tv_fence)
    TextView tvFence;
    @ViewInject(R.id.tv_command)
    TextView tvCommand;
    @ViewInject(R.id.tv_playback)
    TextView tvPlayBack;
    @ViewInject(R.id.tv_track)
    TextView tvTrack;
    @ViewInject(R.id.tv_record)
    TextView tvRecord;
    @ViewInject(R.id.tv_console)
    TextView tvConsole;
    @ViewInject(R.id.tv_share)
    TextView tvShare;
    @ViewInject(R.id.tv_unbind)
    TextView tvUnbind;
    @ViewInject(R.id.tv_remote_picture)
    TextView tv_remote_picture;
    @ViewInject(R.id.tv_camera)
    TextView tv_camera;
    @ViewInject(R.id.tv_settings)
    TextView tv_settings;
    @ViewInject(R.id.tv_antebao)
    TextView tv_antebao;
    @ViewInject(R.id.tv_sim)
    TextView tv_sim;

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

    /**
     * Filled by onConfirmShare with the device name and IMEI, or with "" when the user chose not
     * to share them, then passed to contorlShareStyle once GetDeviceinfoDes answers.
     */
    private String mShareName = "";
    private String mShareImei = "";

    /**
     * Replaced with a fresh Bundle at the start of every click, so extras put for one screen never
     * carry over to the next.
     */
    private Bundle mBundle;

    /**
     * Every later step dereferences this, so the launching intent must carry a Serializable Device
     * under the key "device".
     */
    private Device mDevice;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDevice = (Device) getIntent().getExtras().getSerializable("device");
        // ShareHelper must exist before initView runs, and the EventBus registration here is
        // paired with the unregister in onDestroy.
        mShareHelper = new ShareHelper(this);
        EventBus.getDefault().register(this);
        initView();
        // The record tile shows only when the record flag is "1" and the AnTeBao flag is "0". The
        // F1 check further down can still hide it.
        if(mDevice.getRecordFlagStr().equalsIgnoreCase("1")&&mDevice.getAntebaoStr().equalsIgnoreCase("0")){
            mRecord.setVisibility(View.VISIBLE);
        }else{
            mRecord.setVisibility(View.GONE);
        }
        // The batch-command tile stays in its layout default unless the device reports it cannot
        // take batch instructions.
        if(!mDevice.getIsBatchSendIns()){
            device_operation_commond_layout.setVisibility(View.GONE);
        }
        // Builds the map coordinate once from the raw latitude and longitude, then passes it
        // through gpsConversion. It is skipped if latLng is already set. The fence and
        // control-panel clicks read the result.
        if(mDevice.lat !=null && mDevice.latLng == null){
            mDevice.latLng = CommUtil.getMapFactoryInstance().buildMyLatLng(mDevice.latitudeAsDouble(),mDevice.longitudeAsDouble());
            mDevice.latLng = mDevice.latLng.gpsConversion(mDevice.latLng);
        }
        // With showSetting "0", the camera and settings tiles are hidden. Any other value hides
        // remote photo here, but the hasCamera check below sets that tile again.
        if ("0".equals(mDevice.showSetting)){
            device_operation_camera_layout.setVisibility(View.GONE);
            device_operation_settings_layout.setVisibility(View.GONE);
        }else{
            // 遥控拍照
            remote_picture_layout.setVisibility(View.GONE);
        }
        // A user permission of "0" hides the camera tile even when showSetting allowed it.
        if("0".equals(GlobalData.getUser().permission)){
            device_operation_camera_layout.setVisibility(View.GONE);
        }

        if (mDevice.isJC120Device()){
            device_operation_settings_layout.setVisibility(View.GONE);
        }
        // Console visibility here can still be forced off by the F1 check.
        if ("0".equals(mDevice.consoleFlag)){
            mConsole.setVisibility(View.GONE);
        }
        // Only a device with isBind "1" offers unbinding.
        if("1".equals(mDevice.isBind)) {
            mUnbund.setVisibility(View.VISIBLE);
        }else{
            mUnbund.setVisibility(View.GONE);
        }
        // When the global isNormalUser flag is false, the fence tile is hidden.
        if(!GlobalData.isNormalUser){
            mFenceTrack.setVisibility(View.GONE);
        }
        // Sharing needs a position, so the tile is hidden when getMyLatLng returns null.
        if (mDevice.getMyLatLng() == null){
            mShare.setVisibility(View.GONE);
        }
        // Remote photo ends up visible only when showSetting is not "1" and the device is not
        // (hasCamera "0" on a non-JM11 model). Example: showSetting "0", hasCamera "0", mcType
        // "JM11" gives VISIBLE here, and the next check leaves it visible. With showSetting "1",
        // it is hidden regardless.
        if (mDevice.hasCamera!=null&&mDevice.hasCamera.equals("0")&&!mDevice.mcType.equals("JM11")){
            remote_picture_layout.setVisibility(View.GONE);
        }else{
            remote_picture_layout.setVisibility(View.VISIBLE);
        }
        // 设置中心展示时不展示遥控拍照
        if ("1".equals(mDevice.showSetting)){
            remote_picture_layout.setVisibility(View.GONE);
        }
        // Any AnTeBao flag other than "0" shows the recharge tile.
        if (mDevice.getAntebaoStr().equals("0")){
            device_operation_antebao_layout.setVisibility(View.GONE);
        }else{
            device_operation_antebao_layout.setVisibility(View.VISIBLE);
        }
        // Placed after the console and record checks so that F1 devices always lose both tiles,
        // whatever the earlier flags said.
        if (mDevice.isF1Device()){
            mConsole.setVisibility(View.GONE);
            mRecord.setVisibility(View.GONE);
        }

        // The SIM data tile appears only for devices that isJmIccid accepts. Its click passes
        // jmIccid on.
        if (mDevice.isJmIccid()){
            device_operation_sim_layout.setVisibility(View.VISIBLE);
        }else{
            device_operation_sim_layout.setVisibility(View.GONE);
        }

        // 日报表功能隐藏
        mReport.setVisibility(View.GONE);
        // Reading this after the visibility work is fine, because only click handlers use
        // mIsShowWebMap.
        mSharedPreferences = getSharedPreferences("web_map_shared", MODE_PRIVATE);
        mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
    }

    /**
     * Sets localized labels, registers the share listener, and gives each tile label the same 30dp
     * square icon above the text.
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
        mShareHelper.setShareConfirmListener(this);
        if (new SPUtil(this).getString("FLAG","").equals("ar") ||new SPUtil(this).getString("FLAG","").equals("fa")) {
        } else if (new SPUtil(this).getString("FLAG","").equals("iw"))  {
        }
        // setCompoundDrawables uses each drawable's own bounds, so every icon below gets setBounds
        // with this shared size before being attached. Without it, an icon would draw with empty
        // bounds.
        int imageWidth = Functions.dip2px(this,30);
        int imageHeight = Functions.dip2px(this,30);

        Drawable drawable = ContextCompat.getDrawable(this,R.drawable.camera);
        drawable.setBounds(0, 0, imageWidth, imageHeight);
        tv_camera.setCompoundDrawables(null,drawable,null,null);

        Drawable drawable1 = ContextCompat.getDrawable(this,R.drawable.settings);
        drawable1.setBounds(0, 0, imageWidth, imageHeight);
        tv_settings.setCompoundDrawables(null,drawable1,null,null);

        Drawable drawable2 = ContextCompat.getDrawable(this,R.drawable.tracking);
        drawable2.setBounds(0, 0, imageWidth, imageHeight);
        tvTrack.setCompoundDrawables(null,drawable2,null,null);

        Drawable drawable3 = ContextCompat.getDrawable(this,R.drawable.playback);
        drawable3.setBounds(0, 0, imageWidth, imageHeight);
        tvPlayBack.setCompoundDrawables(null,drawable3,null,null);

        Drawable drawable4 = ContextCompat.getDrawable(this,R.drawable.navigation);
        drawable4.setBounds(0, 0, imageWidth, imageHeight);
        tvFindCar.setCompoundDrawables(null,drawable4,null,null);

        Drawable drawable5 = ContextCompat.getDrawable(this,R.drawable.command);
        drawable5.setBounds(0, 0, imageWidth, imageHeight);
        tvCommand.setCompoundDrawables(null,drawable5,null,null);

        Drawable drawable6 = ContextCompat.getDrawable(this,R.drawable.fence);
        drawable6.setBounds(0, 0, imageWidth, imageHeight);
        tvFence.setCompoundDrawables(null,drawable6,null,null);

        Drawable drawable7 = ContextCompat.getDrawable(this,R.drawable.alert);
        drawable7.setBounds(0, 0, imageWidth, imageHeight);
        tvAlerts.setCompoundDrawables(null,drawable7,null,null);

        Drawable drawable8 = ContextCompat.getDrawable(this,R.drawable.detail);
        drawable8.setBounds(0, 0, imageWidth, imageHeight);
        tvDetails.setCompoundDrawables(null,drawable8,null,null);

        Drawable drawable9 = ContextCompat.getDrawable(this,R.drawable.share_more);
        drawable9.setBounds(0, 0, imageWidth, imageHeight);
        tvShare.setCompoundDrawables(null,drawable9,null,null);

        Drawable drawable10 = ContextCompat.getDrawable(this,R.drawable.untie);
        drawable10.setBounds(0, 0, imageWidth, imageHeight);
        tvUnbind.setCompoundDrawables(null,drawable10,null,null);

        Drawable drawable11 = ContextCompat.getDrawable(this,R.drawable.picture);
        drawable11.setBounds(0, 0, imageWidth, imageHeight);
        tv_remote_picture.setCompoundDrawables(null,drawable11,null,null);

        Drawable drawable12 = ContextCompat.getDrawable(this,R.drawable.record);
        drawable12.setBounds(0, 0, imageWidth, imageHeight);
        tvRecord.setCompoundDrawables(null,drawable12,null,null);

        Drawable drawable13 = ContextCompat.getDrawable(this,R.drawable.console);
        drawable13.setBounds(0, 0, imageWidth, imageHeight);
        tvConsole.setCompoundDrawables(null,drawable13,null,null);

        Drawable drawable14 = ContextCompat.getDrawable(this,R.drawable.sim_card);
        drawable14.setBounds(0, 0, imageWidth, imageHeight);
        tv_antebao.setCompoundDrawables(null,drawable14,null,null);

        Drawable drawable15 = ContextCompat.getDrawable(this,R.drawable.more_sim_expire);
        drawable15.setBounds(0, 0, imageWidth, imageHeight);
        tv_sim.setCompoundDrawables(null,drawable15,null,null);
    }

    /**
     * The title comes from the language table, and no back button is shown in the navigation bar.
     */
    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_more_operation_text"));
    }

    /**
     * Splits every cookie header on ";" and keeps each distinct piece once in a HashSet, so the
     * output order is not the input order. It then joins the pieces with ";". Example: ["a=1;b=2",
     * "b=2;c=3"] gives the three pieces a=1, b=2 and c=3 joined in set order.
     */
    private String encodeCookie(List<String> cookies) {
        StringBuilder sb = new StringBuilder();
        Set<String> set = new HashSet<String>();
        for (String cookie : cookies) {
            for (String s : cookie.split(";")) {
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

        // The join loop leaves a trailing ";" after the last piece. For "a=1;b=2;", last is 7 and
        // the length is 8, so the final character is removed.
        int last = sb.lastIndexOf(";");
        if (sb.length() - 1 == last) {
            sb.deleteCharAt(last);
        }

        return sb.toString();
    }

    /**
     * Runs on the worker thread started by the recharge click and posts the JSON param to httpUrl.
     * Only the second request, made through HttpClient, is parsed; the HttpURLConnection exchange
     * above it is only logged. On HTTP 200 it opens the returned page, and otherwise it closes the
     * progress dialog and posts the failure toast. Any exception propagates to the caller's catch.
     */
    public String sendHttpPost(String httpUrl,String param) throws Exception {
        URL url = new URL(httpUrl);
        // 建立连接
        HttpURLConnection conn = (HttpURLConnection)  url.openConnection();
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        // 添加参数
        conn.setRequestProperty("Content-Type","application/json");
        // Output must be enabled before connect for getOutputStream to accept the JSON body, and
        // reading getInputStream afterwards completes the exchange.
        conn.connect();
        OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream());
        out.write(param);
        out.flush();
        // 读取响应
        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            // Each response line goes to the "test" log tag only when the status is 200. Every
            // line is printed to standard output either way.
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                Log.e("test" ,line+"***");
            }
            System.out.println(line);
        }
        conn.disconnect();
        reader.close();

        // The client collects any cookies the server sets in this store, and those cookies are
        // then printed below.
        BasicCookieStore cookieStore = new BasicCookieStore();

        CloseableHttpClient httpClient = HttpClients.custom().setDefaultCookieStore(cookieStore).build();
        HttpPost httpPost = new HttpPost(httpUrl);
        httpPost.addHeader("Content-Type", "application/json");
        httpPost.setEntity(new StringEntity(param));

        CloseableHttpResponse response = httpClient.execute(httpPost);

        System.out.println(response.getStatusLine().getStatusCode() + "\n");
        String responseBody = EntityUtils.toString(response.getEntity(), "UTF-8");
        System.out.println(responseBody);

        List<Cookie> cookies = cookieStore.getCookies();;
        if (cookies.isEmpty()) {
            System.out.println("None");
        } else {
            for (int i = 0; i < cookies.size(); i++) {
                System.out.println("- " + cookies.get(i).toString());
            }
        }
        // Only a 200 status is parsed, as an AnTeBaoPackageModel. Its data.tradeData.h5url is the
        // page to open.
        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
            LogUtil.e(responseBody);
            Gson gson = new Gson();
            AnTeBaoPackageModel anTeBaoPackageModel = gson.fromJson(responseBody, new TypeToken<AnTeBaoPackageModel>() {
            }.getType());
            // The cookie string saved under "cookieString" in the "Cookie" preferences, with a
            // default of "", is what gets attached to h5url.
            SharedPreferences preferences = getSharedPreferences("Cookie",
                    MODE_PRIVATE);
            String cookieString = preferences.getString("cookieString",
                    "");
            CookieSyncManager.createInstance(MoreOperationActivity2.this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true); // 开启cookie权限

            // The old WebView session and persistent cookies are cleared before setting the new
            // one, so only the saved cookie string applies to h5url.
            cookieManager.removeSessionCookie(); // 移除previous session cookies

            cookieManager.removeAllCookie(); // 移除previous cookies

            cookieManager.setCookie(anTeBaoPackageModel.getData().tradeData.h5url, cookieString); // 给URL设置cookie

            // 同步cookies
            CookieSyncManager.getInstance().sync();
            // The browser opens only while the progress dialog shown by the recharge click is
            // still up. If the dialog has already closed, the result is dropped silently.
            if(mProgressDialog.isShow()){
                closeProgressDialog();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The query string carries deviceId, deviceType, requestOrderId from tradeData and
                // partnerCode from data, in that order, appended after "?" to h5url.
                Uri content_url = Uri.parse(anTeBaoPackageModel.getData().tradeData.h5url+"?deviceId="+anTeBaoPackageModel.getData().tradeData.deviceId+"&deviceType="+anTeBaoPackageModel.getData().tradeData.deviceType+"&partnerCode="+anTeBaoPackageModel.getData().partnerCode+"&requestOrderId="+anTeBaoPackageModel.getData().tradeData.requestOrderId);
                intent.setData(content_url);
                startActivity(intent);
        }
        }else{
            // A non-200 status still reaches the close calls and returns the body after the toast
            // is queued.
            closeProgressDialog();
            mFailureToastHandler.sendEmptyMessage(0);
        }

        // Both the response and the client are closed before returning the body, on the success
        // path as well as the non-200 path.
        response.close();
        httpClient.close();
        return responseBody;
    }

    @OnClick(
             {R.id.device_fence_track_layout, R.id.remote_picture_layout, R.id.device_operation_search_layout, R.id.device_operation_trace_layout,
                     R.id.device_operation_info_layout,R.id.device_operation_track_layout,R.id.device_operation_alarm_layout,
                     R.id.device_operation_commond_layout,R.id.device_operation_record_layout,R.id.device_operation_controller_layout,
                     R.id.device_operation_camera_layout,R.id.device_operation_unbind_layout,R.id.device_operation_settings_layout,R.id.device_operation_share_layout, R.id.device_operation_antebao_layout
            ,R.id.device_operation_sim_layout})
    public void onClick(View v) {
        mBundle = new Bundle();
        switch (v.getId()) {
            // Recording uses its own local Bundle instead of mBundle, with the keys imei, mctype
            // and isSetTime.
            case R.id.device_operation_record_layout:                 //录音
                Bundle bundle = new Bundle();
                bundle.putString("imei", mDevice.imei);
                bundle.putString("mctype", mDevice.mcType);
                bundle.putString("isSetTime", mDevice.isSetTime);
                startActivity(DeviceRecordActivity.class, bundle);

                break;
            case R.id.device_operation_trace_layout:                  //回放
                mBundle.putString("imei", mDevice.imei);
                mBundle.putString("icon", mDevice.icon);
                mBundle.putString("devicename", mDevice.deviceName);
                mBundle.putString("tripflag", mDevice.tripFlag);
                // The same extras go to either the web or the native playback screen, chosen by
                // the stored web-map preference.
                if (mIsShowWebMap) {
                    startActivity(DevicePointWebActivity.class, mBundle);

                } else {
                    startActivity(DevicePointActivity.class, mBundle);

                }

                break;
            case R.id.device_operation_info_layout:                    //查看详情
                mBundle.putString("imei", mDevice.imei);
                startActivity(DeviceDetailActivity.class, mBundle);
                break;

            case R.id.device_operation_alarm_layout:                  //查看报警信息

                mBundle.putString("imei", mDevice.imei);
                startActivity(AlarmActivity.class, mBundle);
                break;

            case R.id.device_operation_track_layout:                   //追踪

                mBundle.putString("imei", mDevice.imei);
                mBundle.putString("devicename", mDevice.deviceName);
                mBundle.putString("ActivationFlag", mDevice.activationFlag);
                mBundle.putString("ExpireFlag", mDevice.expireFlag);
                // Tracking also receives the device list held by DeviceSingleActivity2 and, when a
                // user with an id is logged in, that id under "userid".
                mBundle.putSerializable("arraylist",DeviceSingleActivity2.getDeviceList());
                if (null!= GlobalData.getUser()&&null!=GlobalData.getUser().id) {
                    mBundle.putSerializable("userid", GlobalData.getUser().id);
                }
                if (mIsShowWebMap) {
                    startActivity(DeviceTrackWebActivity.class, mBundle);
                } else {
                    // Without the web map, a map option of 1 picks DeviceTrackActivity, and any
                    // other value picks DeviceTrackActivity2.
                    int type = SharedPre.getInstance(this).getMapoption();
                    if (type == 1) {
                        startActivity(DeviceTrackActivity.class, mBundle);
                    } else {
                        startActivity(DeviceTrackActivity2.class, mBundle);
                    }
                }
                break;
            case R.id.device_fence_track_layout:
                // 申请电子围栏
                if(mDevice.latLng !=null){
                    mBundle.putParcelable("latlng", mDevice.latLng.mLatLng);
                }
                mBundle.putString("imei", mDevice.imei);
                mBundle.putString("ActivationFlag", mDevice.activationFlag);
                mBundle.putString("ExpireFlag", mDevice.expireFlag);
                startActivity(FenceApplyActivity.class, mBundle);

                break;
            case R.id.device_operation_commond_layout:                   //指令
                mBundle.putString("imei", mDevice.imei);
                mBundle.putString("icon", mDevice.icon);
                startActivity(CommandActivity.class, mBundle);
                break;
            case R.id.device_operation_search_layout:
                mBundle.putString("imei", mDevice.imei);
                startActivity(NavigationActivity.class, mBundle);
                break;
            // Settings uses an explicit Intent, because it passes booleans and model checks
            // (isF1Device, isJC450Device) alongside the IMEI and mcType.
            case R.id.device_operation_settings_layout:
                Intent intent = new Intent();
                intent.setClass(MoreOperationActivity2.this, CarSettingActivity.class);
                intent.putExtra("imei",mDevice.imei);
                intent.putExtra("isAdas",mDevice.isAdas);
                intent.putExtra("isShowDms", mDevice.dmsFlag);
                intent.putExtra("hasFJc400sFlag", mDevice.hasFJc400sFlag);
                intent.putExtra("isF1Device", mDevice.isF1Device());
                intent.putExtra("isJC450Device", mDevice.isJC450Device());
                intent.putExtra("mcType", mDevice.mcType);
                startActivity(intent);

                break;
            case R.id.device_operation_camera_layout:                  //摄像
                mBundle.putString("status", mDevice.status);
                mBundle.putString("imei", mDevice.imei);
                mBundle.putString("hasCamera",mDevice.hasCamera);
                mBundle.putString("mctype",mDevice.mcType);
                mBundle.putString("cameraSwitch", mDevice.cameraSwitch);
                mBundle.putString("deviceName", mDevice.deviceName);
                mBundle.putString("tripFlag",mDevice.tripFlag);
                mBundle.putString("hasFJc400sFlag",mDevice.hasFJc400sFlag);
                // The media center gets the video type as an int and the icon through getIconStr,
                // while other screens read the raw icon field.
                mBundle.putInt("videoType",mDevice.getVideoTypeInt());
                mBundle.putString("icon",mDevice.getIconStr());
                startActivity(MediaCenterActivity.class, mBundle);
                break;

            case R.id.device_operation_controller_layout:               // 控制面板

                if(mDevice.latLng !=null){
                    mBundle.putParcelable("latlng", mDevice.latLng.mLatLng);
                }
                mBundle.putString("tripflag",mDevice.tripFlag);
                mBundle.putString("imei", mDevice.imei);
                mBundle.putString("icon", mDevice.icon);
                mBundle.putString("devicename", mDevice.deviceName);
                mBundle.putString("Status", mDevice.status);
                mBundle.putString("ActivationFlag", mDevice.activationFlag);
                mBundle.putString("ExpireFlag", mDevice.expireFlag);
                mBundle.putString("idling", mDevice.idling);
                mBundle.putSerializable("arraylist",DeviceSingleActivity2.getDeviceList());
                mBundle.putSerializable("commandStatus",mDevice.getIsBatchSendIns());
                if (null!= GlobalData.getUser()&& null!=GlobalData.getUser().id){
                    mBundle.putSerializable("userid", GlobalData.getUser().id);
                }
                startActivity(DeviceControlActivity.class, mBundle);
                break;
            // Unbinding asks for confirmation first. OK dismisses the dialog, shows a progress
            // dialog and sends the request. The reply closes that dialog in onEventMainThread and
            // finishes this screen on success.
            case R.id.device_operation_unbind_layout:               //解绑当前设备
                final AlertDialog alertDialog=new AlertDialog(this);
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
            case R.id.device_operation_share_layout:
                // Resets this activity's validity to 1 hour before showing the popup anchored on
                // the share tile. onConfirmShare reads ShareHelper's own mValidhour for the
                // request.
                mValidhour = 1;
                mShareHelper.showShareWindow(null,mShare);
                break;
            case R.id.remote_picture_layout:
                mBundle.putString("imei", mDevice.imei);
                mBundle.putString("hasCamera",mDevice.hasCamera);
                mBundle.putString("mctype",mDevice.mcType);
                startActivity(RemotePhotograph.class,mBundle);
                break;
            // The network call runs on a new Thread so the UI thread is not blocked. The progress
            // dialog shown here is what sendHttpPost later checks before opening the page.
            case R.id.device_operation_antebao_layout:
                showProgressDialog(mLanguageUtil.getString("common_loading"));
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try {
                            AnTeBao anTeBao = new AnTeBao();
                            // The sequence number is a fixed prefix, then the 8-digit yyyyMMdd
                            // date, then the current epoch milliseconds. Two clicks in the same
                            // millisecond would produce the same value.
                            anTeBao.connSeqNo = "P000174"+new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()))+System.currentTimeMillis();
                            anTeBao.tradeTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
                            TradeData tradeData = new TradeData();
                            tradeData.deviceId = mDevice.iccid;
                            AnTeBaoPackageModel model= new AnTeBaoPackageModel();
                            model.data = anTeBao;
                            model.data.tradeData = tradeData;
                            // The tradeData is attached before signing, so the MD5 covers the
                            // whole data object's JSON, including the ICCID. The sign itself is
                            // set afterwards and is not part of what it signs.
                            model.sign = Md5Encrypt.md5(new Gson().toJson(model.data));
                            sendHttpPost(com.fennovel.app.utils.Constant.RECHARGE_GATEWAY,new Gson().toJson(model));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The worker thread cannot show a toast itself, so any failure is
                            // handed to the main-thread handler. The progress dialog is not closed
                            // on this path.
                            mFailureToastHandler.sendEmptyMessage(0);
                        }

                    }
                }.start();
                break;
            case R.id.device_operation_sim_layout:
                Intent intent2 = new Intent(this,SimPlayActivity.class);
                intent2.putExtra("iccid",mDevice.jmIccid);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so it is bound to the
     * main looper. Any message it receives, whatever its what value, shows the same localized
     * failure toast.
     */
    Handler mFailureToastHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    };

    /**
     * Sends the request through the service proxy and returns at once. The outcome arrives as an
     * EventBusModel flagged with the UnbindDevice success or failure name.
     */
    private void unbindDevice(String imei){
        mSProxy.Method("UnbindDevice",imei);
    }

    /**
     * EventBus calls this on the main thread for every EventBusModel posted while the activity is
     * registered. It matches flags for two methods and ignores the rest, though it always closes
     * the progress dialog first.
     */
    public void onEventMainThread(EventBusModel event) {

        closeProgressDialog();
        if (event.flag.equals(C.message.getSuccessFlag("UnbindDevice"))) {
            PackageModel result = event.getData();
            // Success is judged by the payload code. A non-zero code shows the message for the
            // event's code and keeps the screen open.
            if (result.code==0){
                this.finish();
            }else{
                showToast(RetCode.getCodeMsg(this,event.getCode()));
            }

        } else if (event.flag.equals(C.message.getFailureFlag("UnbindDevice"))) {
            closeProgressDialog();
            handlerFailureFlag(event);
        }
        // A share description that comes back is stored in des and, with the name and IMEI chosen
        // in onConfirmShare, passed to ShareHelper to build the share. A null or empty description
        // ends the handler without sharing.
        if (event.flag.equals(C.message.getSuccessFlag("GetDeviceinfoDes"))) {
            PackageModel result = event.getData();
            if (event.getCode() == 0) {
                des = (String) result.getData();
                if(des ==null ||des.isEmpty()){
                    return;
                }
                mShareHelper.contorlShareStyle(des,mShareName,mShareImei);
            }else{
                showToast(RetCode.getCodeMsg(this, result.code));
            }
        }else if (event.flag.equals(C.message.getFailureFlag("GetDeviceinfoDes"))) {
            showToast(RetCode.getCodeMsg(this, event.getCode()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy stops further EventBus deliveries to this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The latest share description returned by GetDeviceinfoDes. It is overwritten on each
     * successful reply.
     */
    private String des = "";
    @Override
    public void onConfirmShare(boolean isShareName, boolean isShareImei) {
        if(isShareName) {
            mShareName = mDevice.deviceName;
        }else{
            mShareName = "";
        }
        if(isShareImei){
            mShareImei = mDevice.imei;
        }else{
            mShareImei = "";
        }
        mSProxy.Method("GetDeviceinfoDes", mDevice.imei, mShareHelper.mValidhour + "");
    }

    /**
     * Share validity in hours, set from the duration picker result in onActivityResult and reset
     * to 1 on each share click.
     */
    private int mValidhour = 1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 2 carries the duration choice, and a null result intent leaves
        // everything unchanged.
        if (requestCode == 2) {
            if (data == null) {
                return;
            }
            try {
                // A missing extra reads as 0. Positions 0 to 4 map to 1, 3, 6, 12 and 24 hours, so
                // position 3 gives 12. Any other position is still passed to ShareHelper but
                // leaves mValidhour unchanged.
                int select = data.getIntExtra("dialogPosition", 0);
                mShareHelper.setSelectTiem(select);
                switch (select) {
                    case 0:
                        mValidhour = 1;
                        break;
                    case 1:
                        mValidhour = 3;
                        break;
                    case 2:
                        mValidhour = 6;
                        break;
                    case 3:
                        mValidhour = 12;
                        break;
                    case 4:
                        mValidhour = 24;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the share popup is showing, Back closes only the popup and consumes the key.
        // Otherwise it falls through to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            if(mShareHelper!=null && mShareHelper.isShow()){
                mShareHelper.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
