/*
 * Refuses construction without a connected network, so callers learn early that the version check
 * cannot run. The request itself goes through DataHelper.post.
 */
package com.branelix.review.activity.utilTool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 版本检查的网络请求。没有可用网络时构造函数抛出异常。
 */
public class InternetHelper {

    public InternetHelper(Context context) throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            throw new Exception("No active network");
        }
    }

    public String getVersionResult(String url, String language, String version) {
        // A null language or version is left out of the form body.
        return DataHelper.post(url, "language", language, "version", version);
    }
}
