/*
 * When a download is enqueued, its id and file path are saved in a private preferences file. The
 * completion receiver matches each broadcast against that id, clears it, and opens the installer.
 * removeFile later deletes the file once no id is pending. registerBroadcast has to be called
 * before downloadApk, or nothing here handles the completion broadcast.
 */
package com.branelix.review.activity.utilTool;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 用系统 DownloadManager 下载新版本 APK，下载完成后打开安装界面。
 */
public class DownloadApk {
    private static final String PREFERENCES = "download";
    /**
     * Holds the last context registered; a call with a different context registers another
     * receiver.
     */
    private static Context registered;

    /**
     * 注册下载完成的广播（每个应用 Context 只注册一次）。
     */
    public static synchronized void registerBroadcast(Context context) {
        if (registered == context) {
            return;
        }
        registered = context;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
                // Only the most recently enqueued download matches; an earlier one still finishing
                // is ignored because downloadApk replaced the saved id.
                if (id != preferences.getLong("id", -1)) {
                    return;
                }
                // Clearing the id marks the download as handled, which lets removeFile delete the
                // file later.
                preferences.edit().remove("id").apply();
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri apk = manager.getUriForDownloadedFile(id);
                // Null when the download did not succeed, so no installer is opened.
                if (apk == null) {
                    return;
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(apk, "application/vnd.android.package-archive");
                // A new task is needed because the receiver's context is not an activity; the read
                // permission lets the installer open the content URI.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * 删除上次下载完成的 APK；正在下载的不删。
     */
    public static void removeFile(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String path = preferences.getString("path", null);
        // The id check keeps a file that is still downloading or whose completion has not been
        // handled yet.
        if (path != null && preferences.getLong("id", -1) == -1) {
            new File(path).delete();
            preferences.edit().remove("path").apply();
        }
    }

    public static void downloadApk(Context context, String url, String title, String appName) {
        File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), appName + ".apk");
        // Removes the earlier copy so that the path recorded below refers to this download's file.
        apk.delete();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(apk));
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(request);
        // id feeds the completion check, and path feeds removeFile.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putLong("id", id).putString("path", apk.getAbsolutePath()).apply();
    }
}
