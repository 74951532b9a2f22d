/*
 * Checks whether the system download provider is enabled, and opens its settings page so the user
 * can turn it back on. Each getInstance call builds a new instance.
 */
package com.branelix.review.activity.utilTool;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * 系统下载管理器是否可用，以及跳转到它的设置页。
 */
public class DownLoadUtils {
    private static final String DOWNLOAD_MANAGER = "com.android.providers.downloads";
    private final Context context;

    private DownLoadUtils(Context context) {
        // Keeps the application context so that the helper never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static DownLoadUtils getInstance(Context context) {
        return new DownLoadUtils(context);
    }

    /**
     * 下载管理器已安装且没有被停用时返回 true。
     */
    public boolean canDownload() {
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting(DOWNLOAD_MANAGER);
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * 打开下载管理器的应用详情页，让用户启用它。
     */
    public void skipToDownloadManager() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + DOWNLOAD_MANAGER));
        // Required because an application context has no task to start an activity in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
