/*
 * Plays the video at the path in the launching intent's "path" extra, starting playback as soon as
 * the activity is created, after BaseActivity's setup has run.
 */
package com.branelix.review.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.VideoView;

import com.branelix.review.R;

public class DemoVideoPlayerActivity  extends BaseActivity {
    private VideoView videoView;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Called after super.onCreate, which has already requested the no-title window feature.
        setContentView(R.layout.activity_demovideoplayer);

        videoView = (VideoView) findViewById(R.id.video);

        Intent intent = getIntent();
        String path = intent.getStringExtra("path");

        videoView.setVideoPath(path);
        videoView.start();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
