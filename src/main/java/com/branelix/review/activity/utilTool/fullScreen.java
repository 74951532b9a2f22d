/*
 * VideoView that fills whatever space its parent grants, ignoring the video's aspect ratio.
 */
package com.branelix.review.activity.utilTool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 铺满父布局的 VideoView，不按视频比例缩放。
 */
public class fullScreen extends VideoView {

    public fullScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the size from the spec, or 0 when the spec is unspecified.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
