/*
 * Offers two entries for browsing media on the device's SD card over HTTP: the album_picture entry
 * opens HttpPhotoAndVideoListActivity with type 1 and the sync_vedio entry with type 0, each
 * passing its own label as the title. A right-hand icon in the navigation bar opens the download
 * list. While the screen exists, a connectivity receiver watches which Wi-Fi the phone is on. When
 * the phone joins a named network whose SSID does not contain the IMEI from the starting intent,
 * the receiver dismisses the progress dialog and shows a disconnect toast. The receiver is
 * registered in onCreate and unregistered in onDestroy, so those two calls must stay paired.
 */
package com.fennovel.app.remote.sd.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.modules.NewBaseActivity;
import com.fennovel.app.modules.device.ListFragment;
import com.fennovel.app.modules.misc.sync.WifiUtils;
import com.fennovel.app.views.WaitProgressDialog;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.controller.JMBaseView;
import com.fennovel.jmsmartutils.enums.JMStatusBarMode;
import com.fennovel.jmsmartutils.enums.JMTopBarType;
import com.lidroid.xutils.view.annotation.ViewInject;

public class HttpChooseSdActivity extends NewBaseActivity {

    @ViewInject(R.id.album_picture)
    TextView album_picture;
    @ViewInject(R.id.sync_vedio)
    TextView sync_vedio;

    private NetworkConnectChangedReceiver networkConnectChangedReceiver;//监听wifi广播
    protected WaitProgressDialog mProgressDialog = null;
    private String imei;
    /**
     * Time in milliseconds of the last disconnect warning. It starts at 0, so the first mismatch
     * always warns.
     */
    private long networkTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // IMEI of the expected device. The receiver only tests whether it appears somewhere inside
        // the current SSID.
        imei = getIntent().getStringExtra("imei");

        // Both labels come from the language util, and the click handlers reuse the same text as
        // the next screen's title.
        album_picture.setText(mLanguageUtil.getString("album_picture_title"));
        sync_vedio.setText(mLanguageUtil.getString("remote_sync_sync_vedio"));

        mProgressDialog = new WaitProgressDialog();

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkConnectChangedReceiver = new NetworkConnectChangedReceiver();
        // Must stay paired with the unregisterReceiver call in onDestroy. Unregistering a receiver
        // that was never registered throws.
        registerReceiver(networkConnectChangedReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkConnectChangedReceiver);
    }

    @Override
    protected void setListener() {
        // Whatever text the entry shows becomes the list screen's title, so changing a label
        // changes both places.
        setOnClick(R.id.album_picture, v -> {
            startPhotoAndVideo(1, album_picture.getText().toString());
        });
        setOnClick(R.id.sync_vedio, v -> {
            startPhotoAndVideo(0, sync_vedio.getText().toString());
        });
    }

    private void startPhotoAndVideo(int type, String title) {
        Intent intent = new Intent(HttpChooseSdActivity.this, HttpPhotoAndVideoListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    protected int getRootLayoutResID() {
        return R.layout.activity_choose_sd;
    }

    @Override
    protected JMBasePresenter<JMBaseView> createPresenter() {
        return null;
    }

    /**
     * 初始化导航栏(选择sd卡)
     */
    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("sd_card"));
        getNavigation().setShowRightImage(true);
        getNavigation().getRightIv().setImageBitmap(ListFragment.getScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.syn_download_list), 1, 1));
        // The icon opens the download list without passing any extras.
        getNavigation().getRightIv().setOnClickListener(v -> {
            Intent intent = new Intent(this, HttpDownWifiListActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected JMTopBarType getTopBarType() {
        return JMTopBarType.None;
    }

    @Override
    protected JMStatusBarMode showBarStatus() {
        return JMStatusBarMode.Color;
    }

    /**
     * 手机wifi连接的广播接受
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                WifiUtils mWifiUtil = WifiUtils.getInstance(HttpChooseSdActivity.this);
                String ssid = mWifiUtil.getSSID();
                Log.e("MainActivity", "获取的wifi名称：" + ssid);
                // Skips an empty SSID and Android's "<unknown ssid>" placeholder, which appears
                // when the name can't be read. Only a readable network name is compared against
                // the IMEI.
                if (!TextUtils.isEmpty(ssid) && !ssid.equals("<unknown ssid>")) {
                    // Limits the toast to one per second during bursts of broadcasts. For example,
                    // after a warning at t=5000, a broadcast at 5600 is ignored and one at 6200
                    // warns again. networkTime only moves when a warning is actually shown.
                    if (System.currentTimeMillis() - networkTime > 1000) {
                        if (!ssid.contains(imei)) {
                            networkTime = System.currentTimeMillis();
                            mProgressDialog.dismiss();
                            ToastUtil.showToast(HttpChooseSdActivity.this, mLanguageUtil.getString("medium_wifi_disconnected"));
                        }
                    }
                }

            }
        }
    }
}
