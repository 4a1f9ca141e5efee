/*
 * Lists the dash camera's photos or videos, fetched as JSON over plain HTTP on a background pool,
 * and deletes them on request. loadFiles asks the camera, maps each entry to a FileBean and hands
 * the finished list to the adapter on the UI thread; a failure shows the loading view's network
 * error, whose retry runs loadFiles again. The adapter calls onDel back, which asks the camera to
 * delete and then updates the list and the download queue on the UI thread. get performs the HTTP
 * round trip for both paths.
 */
package com.fennovel.app.remote.sd.http;

import android.os.Bundle;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.FileBean;
import com.fennovel.app.modules.NewBaseActivity;
import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.controller.JMBaseView;
import com.fennovel.jmsmartutils.enums.JMStatusBarMode;
import com.fennovel.jmsmartutils.enums.JMTopBarType;
import com.fennovel.jmsmartutils.system.JMThread;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The dash camera's photos ("type" 1) or videos ("type" 0) on its SD card, asked of the camera
 * over its Wi-Fi. A tap on a row opens its actions (download, delete); delete removes the file on
 * the camera, then from the list, and drops its download from the queue.
 *
 * The camera's HTTP form at Constant.DASH_CAMERA_HOST (the camera stand-in follows it):
 *   GET /list?type=1|0         -> [{"path":"/Photo/a.jpg","name":"a.jpg","size":1234,"time":"2024-05-01 10:00:00"}, ...]
 *   GET /delete?path=/Photo/a.jpg -> {"code":0}, or {"code":1} when the camera has no such file
 *   GET {path}                 -> the file's bytes (downloads and thumbnails)
 */
public class HttpPhotoAndVideoListActivity extends NewBaseActivity implements HttpPhotoAndVideoAdapter.OnDelListener {

    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshView;
    @ViewInject(R.id.common_loadingview)
    private LoadingView mLoadingView;
    private HttpPhotoAndVideoAdapter photoAndVideoAdapter;

    /** One file as the camera lists it. */
    private static class CameraFile {
        String path;
        String name;
        long size;
        String time;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With pull-to-refresh off, reloading happens through the error view's retry, not through
        // a pull gesture.
        mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        photoAndVideoAdapter = new HttpPhotoAndVideoAdapter(this, new ImageHelper(this));
        // Registers this activity for the adapter's delete callback, onDel.
        photoAndVideoAdapter.setOnDelListener(this);
        mRefreshView.setAdapter(photoAndVideoAdapter);
        // A tap only flips the row's isopen flag and redraws; the item is read through
        // parent.getItemAtPosition, which accounts for any header rows the list places before the
        // adapter's items.
        mRefreshView.setOnItemClickListener((parent, view, position, id) -> {
            FileBean item = (FileBean) parent.getItemAtPosition(position);
            item.isopen = !item.isopen;
            photoAndVideoAdapter.notifyDataSetChanged();
        });
        // A retry after a network error reruns the whole fetch.
        mLoadingView.setNetworkRetryListener(this::loadFiles);
        loadFiles();
    }

    private void loadFiles() {
        // A missing "type" extra defaults to 1, the photos list; it is read here on the UI thread
        // before the work moves to the pool.
        int type = getIntent().getIntExtra("type", 1);
        // Runs off the main thread, where Android forbids network calls; every view change
        // afterwards goes back through runOnUiThread.
        JMThread.getSinglePool().execute(() -> {
            try {
                // Gson fills CameraFile by matching JSON keys to field names, so the reply's path,
                // name, size and time keys must keep these spellings; a malformed reply throws
                // JsonSyntaxException, a RuntimeException, and takes the error path below.
                CameraFile[] files = new Gson().fromJson(get("/list?type=" + type), CameraFile[].class);
                List<FileBean> list = new ArrayList<>();
                for (CameraFile file : files) {
                    FileBean bean = new FileBean();
                    bean.absPath = file.path;
                    bean.fileName = file.name;
                    bean.fileSize = file.size;
                    bean.crateTime = file.time;
                    list.add(bean);
                }
                // The list is built entirely on the worker and handed over whole, so the adapter
                // only ever changes on the UI thread.
                runOnUiThread(() -> {
                    photoAndVideoAdapter.setData(list);
                    if (list.isEmpty()) {
                        onNotData();
                    } else {
                        mLoadingView.setVisibility(View.GONE);
                    }
                });
            } catch (IOException | RuntimeException e) {
                // IOException covers connect and read failures, timeouts and HTTP error statuses
                // raised by getInputStream; RuntimeException covers bad JSON and a null array.
                // Both show the same network error.
                runOnUiThread(() -> {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.setNetworkErrorText(mLanguageUtil.getString("ret_code_229"));
                    mLoadingView.showNetworkError();
                });
            }
        });
    }

    @Override
    public void onDel(FileBean pFileBean, DownloadManager.DownloadListenerImpl downloadListenerImpl) {
        // The dialog stays up until the worker's result comes back and is dismissed first thing on
        // the UI thread, on success or failure.
        mProgressDialog.show(this, mLanguageUtil.getString("delete_ing"), true);
        JMThread.getSinglePool().execute(() -> {
            boolean deleted;
            try {
                // The path is URL-encoded so it travels as one query value, e.g. "/Photo/a.jpg"
                // goes out as "%2FPhoto%2Fa.jpg". Only code 0 counts as deleted; code 1, a missing
                // code (which throws) or any failure leaves deleted false.
                deleted = new Gson().fromJson(get("/delete?path=" + URLEncoder.encode(pFileBean.absPath, "UTF-8")),
                        JsonObject.class).get("code").getAsInt() == 0;
            } catch (IOException | RuntimeException e) {
                deleted = false;
            }
            // Copied into an effectively final local because the lambda cannot capture deleted,
            // which is assigned in two places.
            boolean done = deleted;
            runOnUiThread(() -> {
                mProgressDialog.dismiss();
                if (!done) {
                    showToast(mLanguageUtil.getString("ret_code_229"));
                    // The adapter stopped the file's running download for the delete: it stays paused.
                    if (downloadListenerImpl != null && downloadListenerImpl.mState == 1) {
                        HttpDeviceWifiManager.getIntance().pause(downloadListenerImpl);
                    }
                    return;
                }
                // The row leaves the list only after the camera confirms, so a failed delete keeps
                // it visible.
                photoAndVideoAdapter.del(pFileBean);
                if (downloadListenerImpl != null) {
                    // The file's queued download is removed as well, since its source no longer
                    // exists on the camera.
                    HttpDeviceWifiManager.getIntance().delTask(downloadListenerImpl);
                }
                // Deleting the last row switches to the empty view, the same as an empty first
                // load.
                if (photoAndVideoAdapter.getCount() == 0) {
                    onNotData();
                }
            });
        });
    }

    @Override
    public void onNotData() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showNoResultData();
    }

    /** The camera's reply to a GET of the path, as text. */
    private static String get(String path) throws IOException {
        // The host constant is prefixed as is, so path must begin with the slash the camera
        // expects; the connection gives up after 5 s to connect or 10 s without data.
        HttpURLConnection connection = (HttpURLConnection) new URL(Constant.DASH_CAMERA_HOST + path).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until end of stream; the bytes are decoded once at the end, so
            // a multi-byte UTF-8 character split across two chunks stays whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // disconnect runs after the stream closes, whether the read finished or threw.
            connection.disconnect();
        }
    }

    @Override
    protected int getRootLayoutResID() {
        return R.layout.activity_photo_and_video_list;
    }

    @Override
    protected JMBasePresenter<JMBaseView> createPresenter() {
        // No presenter: this screen does its own network work.
        return null;
    }

    @Override
    public void initNavigationBar() {
        // No back button in the bar; the caller sets the title through the "title" extra.
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(getIntent().getStringExtra("title"));
    }

    @Override
    protected JMTopBarType getTopBarType() {
        return JMTopBarType.None;
    }

    @Override
    protected JMStatusBarMode showBarStatus() {
        return JMStatusBarMode.Color;
    }
}
