/*
 * Lists the photos or videos stored on a camera reached over Wi-Fi, one page at a time, and lets
 * the user delete single files. Pages are requested from JJCarCamera, and the results come back
 * through the DeviceWifiManager listeners registered in onCreate and removed in onDestroy. Those
 * results are posted to the UI thread before they touch the list. Deleting follows a fixed order:
 * onDel remembers the item and opens a confirm dialog, onActivityResult starts the delete, and
 * onFileDelResult removes the row and may reload page 1.
 */
package com.fennovel.app.remote.sd.jsx;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.FileBean;
import com.fennovel.app.modules.NewBaseActivity;
import com.fennovel.app.modules.device.ListFragment;
import com.fennovel.app.remote.ActivityDialogInBottom2;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.WaitProgressDialog;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.controller.JMBaseView;
import com.fennovel.jmsmartutils.enums.JMStatusBarMode;
import com.fennovel.jmsmartutils.enums.JMTopBarType;
import com.jsx.sdk.JJCarCamera;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PhotoAndVideoListActivity extends NewBaseActivity implements DeviceWifiManager.WifiFileListener, DeviceWifiManager.WifiDeleteFileListener, DeviceWifiManager.WifiStateListener, PullToRefreshBase.OnRefreshListener, PhotoAndVideoAdapter.OnDelListener {
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshView;
    @ViewInject(R.id.common_loadingview)
    private LoadingView mLoadingView;
    // type = 1 图片列表  2视频列表
    private int type;
    private int currentPage = 1;
    private int totalPage;
    private PhotoAndVideoAdapter photoAndVideoAdapter;
    private FileBean delModel;
    protected WaitProgressDialog mProgressDialog = null;

    @Override
    protected JMBasePresenter<JMBaseView> createPresenter() {
        return null;
    }

    @Override
    protected int getRootLayoutResID() {
        return R.layout.activity_photo_and_video_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 1, so the screen then loads the photo list.
        type = getIntent().getIntExtra("type", 1);
        // Only pulling from the list end is enabled, so a pull always means "load the next page"
        // and never a reload.
        mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mRefreshView.setOnRefreshListener(this);
        photoAndVideoAdapter = new PhotoAndVideoAdapter(this, new ImageHelper(this));
        photoAndVideoAdapter.setOnDelListener(this);
        mRefreshView.setAdapter(photoAndVideoAdapter);
        // A tap toggles the row's isopen flag. The list scrolls only when a row opens, so its
        // expanded part comes into view.
        mRefreshView.setOnItemClickListener((parent, view, position, id) -> {
            FileBean item = (FileBean) parent.getItemAtPosition(position);
            if (item.isopen) {
                item.isopen = false;
            } else {
                item.isopen = true;
                mRefreshView.getRefreshableView().smoothScrollToPosition(position);
            }
            photoAndVideoAdapter.notifyDataSetChanged();
        });
        // Listeners are registered before the current state is read, so a state change in between
        // still reaches this screen. Feeding that state to onConnectState fetches the first page
        // at once if the camera is already connected.
        setWifiListener(true);
        onConnectState(DeviceWifiManager.getIntance().getOnConnectState());
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // currentPage is advanced before the request, so a footer pull on page 1 asks for page 2.
        if (refreshView.isFooterShown()) {
            currentPage++;
            getFileList();
        }
    }

    private void setWifiListener(boolean isOpen) {
        // The same flag goes to all three setters, so registration in onCreate and removal in
        // onDestroy always cover the same listeners.
        DeviceWifiManager.getIntance().setWifiDeleteFileListener(isOpen, this);
        DeviceWifiManager.getIntance().setWifiFileListener(isOpen, this);
        DeviceWifiManager.getIntance().setWifiStateListener(isOpen, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setWifiListener(false);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(getIntent().getStringExtra("title"));
        getNavigation().setShowRightImage(true);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.syn_download_list);
        // The bitmap is passed through ListFragment.getScaledBitmap before it is set on the right
        // icon, which opens DownWifiListActivity.
        bitmap = ListFragment.getScaledBitmap(bitmap, 1.0F, 1.0F);
        getNavigation().getRightIv().setImageBitmap(bitmap);
        getNavigation().getRightIv().setOnClickListener(v -> {
            startActivity(new Intent(this, DownWifiListActivity.class));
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

    private void getFileList() {
        // Any type other than 1 falls through to the general file list.
        if (type == 1) {
            JJCarCamera.getInstance().getPhotoList(currentPage);
        } else {
            JJCarCamera.getInstance().getFileList(currentPage);
        }
    }

    @Override
    public void onFileDelResult(int[] deleted, int[] failed) {
        // Delete results are handled through runOnUiThread, so adapter changes, the dialog
        // dismissal and the refill check happen on the main thread, after the removal.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                photoAndVideoAdapter.del(DeviceWifiManager.getIntance().getDelFileBean());
                mProgressDialog.dismiss();

                // The list is refilled only when fewer than 10 rows remain and the device reported
                // more than one page. For example, with 12 rows and totalPage 4, deleting 3 leaves
                // 9, so paging restarts from page 1.
                if (photoAndVideoAdapter.getList().size() < 10 && totalPage != 1) {
                    currentPage = 1;
                    getFileList();
                }
            }
        });
    }

    @Override
    public void onFileList(int code, int totalPage, int totalFile, SparseArray<com.jsx.sdk.FileBean> list) {
        // totalPage is stored on the callback thread before posting, because onFileDelResult reads
        // it later to decide on a refill.
        this.totalPage = totalPage;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The pull indicator and the loading view are cleared before the rows change, so a
                // finished footer pull stops spinning even if the page is empty.
                mRefreshView.onRefreshComplete();
                mLoadingView.setVisibility(View.GONE);
                // The page number travels with the SDK list, so the adapter sees which page each
                // batch belongs to.
                photoAndVideoAdapter.setDatList(currentPage, list);
            }
        });
    }

    @Override
    public void onWifiState(int state) {
        Log.e("MainActivity", "wifi连接状态 : " + state);
        // Only states 0 and 1 show the no-connection message here; other states are only logged.
        if (state == 0 || state == 1) {
            runOnUiThread(() -> {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData(mLanguageUtil.getString("ret_code_229"));
            });
        }
    }

    @Override
    public void onConnectState(int connectState) {
        // State 3 starts a fetch, and anything above 3 shows the no-connection message. States
        // below 3 are only logged.
        if (connectState == 3) {
            getFileList();
        } else if (connectState > 3) {
            runOnUiThread(() -> {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData(mLanguageUtil.getString("ret_code_229"));
            });
        }
        Log.e("MainActivity", "设备连接状态 : " + connectState);
    }

    @Override
    public void onImageShot() {

    }

    @Override
    public void onPlayTypeChange(int type) {

    }

    @Override
    public void onDel(FileBean model) {
        // The item is kept in a field because the dialog result comes back through
        // onActivityResult without it.
        delModel = model;
        Bundle bundle = new Bundle();
        // The menu has a single entry, so index 0 in the result means the user confirmed.
        String[] titles = new String[]{mLanguageUtil.getString("common_text_OK")};
        bundle.putStringArray("menulist", titles);
        Intent intent = new Intent(this, ActivityDialogInBottom2.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onNotData() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showNoResultData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A missing position gives -1, so no delete is started.
            int delPosition = data.getIntExtra("dialogPosition", -1);
            if (requestCode == 1 && delPosition == 0) {
                // A fresh dialog is built for each delete, and it is dismissed in onFileDelResult
                // once the device answers.
                mProgressDialog = new WaitProgressDialog();
                mProgressDialog.show(this, mLanguageUtil.getString("delete_ing"),
                        true);
                DeviceWifiManager.getIntance().delete(delModel);
            }
        }
    }
}
