/*
 * Stand-in for the dash camera SDK's camera (com.jsx.sdk.JJCarCamera, not served): a plain model
 * of the camera device. Its SD card is a folder (photos in Photo/, videos in Video/) that
 * attach(folder) plugs in, as the phone joining the camera would; it lists the files of a folder
 * by name, ten to a page, and deletes them. Like the SDK it answers through one callback, here
 * posted on the main looper, and tells a new callback its connection state: 3 connected, 4 not.
 */
package com.jsx.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class JJCarCamera {

    public interface Callback {
        void onConnectState(int state);

        /** code 0; the page's files keyed by their place on the page. */
        void onFileList(int code, int totalPage, int totalFile, SparseArray<FileBean> list);

        /** The indexes of the paths given to deleteFiles that were deleted, and those that were not. */
        void onFileDelResult(int[] deleted, int[] failed);
    }

    private static final int PAGE_SIZE = 10;
    private static JJCarCamera instance;

    private Callback callback;
    private File card;

    public static synchronized JJCarCamera getInstance() {
        if (instance == null) {
            instance = new JJCarCamera();
        }
        return instance;
    }

    /** Tells the new callback where the camera stands. */
    public void setCallback(Callback callback) {
        this.callback = callback;
        post(() -> this.callback.onConnectState(card != null ? 3 : 4));
    }

    /** The camera connects with the folder as its SD card. */
    public void attach(File card) {
        this.card = card;
        post(() -> callback.onConnectState(3));
    }

    /** The camera goes away. */
    public void detach() {
        card = null;
        post(() -> callback.onConnectState(4));
    }

    public void getPhotoList(int page) {
        list("Photo", page);
    }

    public void getFileList(int page) {
        list("Video", page);
    }

    public void deleteFiles(String[] paths) {
        File root = card;
        if (root == null) {
            return;
        }
        List<Integer> deleted = new ArrayList<>();
        List<Integer> failed = new ArrayList<>();
        for (int i = 0; i < paths.length; i++) {
            (new File(root, paths[i]).delete() ? deleted : failed).add(i);
        }
        post(() -> callback.onFileDelResult(toArray(deleted), toArray(failed)));
    }

    private void list(String folder, int page) {
        File root = card;
        if (root == null) {
            return;
        }
        File[] files = new File(root, folder).listFiles(File::isFile);
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
        SparseArray<FileBean> list = new SparseArray<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < files.length && i < page * PAGE_SIZE; i++) {
            FileBean bean = new FileBean();
            bean.path = "/" + folder + "/" + files[i].getName();
            bean.name = files[i].getName();
            bean.size = files[i].length();
            bean.time = format.format(new Date(files[i].lastModified()));
            list.put(list.size(), bean);
        }
        int total = files.length;
        post(() -> callback.onFileList(0, (total + PAGE_SIZE - 1) / PAGE_SIZE, total, list));
    }

    private void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                answer.run();
            }
        });
    }

    private static int[] toArray(List<Integer> list) {
        return list.stream().mapToInt(Integer::intValue).toArray();
    }
}
