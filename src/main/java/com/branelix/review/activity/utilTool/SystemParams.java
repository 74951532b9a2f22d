/*
 * init copies the context's display metrics into a static field.
 */
package com.branelix.review.activity.utilTool;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 启动时记录屏幕参数。
 */
public class SystemParams {
    /**
     * Null until init runs.
     */
    private static DisplayMetrics displayMetrics;

    public static void init(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
    }
}
