/*
 * Entry screen with two paths: the rel_persion tile opens TalentViuActivity and the rel_video tile
 * opens LiveVideoActivity. Neither path finishes this screen, so back returns here.
 */
package com.branelix.review.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.branelix.review.R;
import com.branelix.review.activity.utilTool.fullScreen;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout videoLayout;
    private RelativeLayout persionLayout;
    private fullScreen videoPlayer;
    private String videoUrl = "http://media.example/intro_video.mp4";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        videoLayout = (RelativeLayout)findViewById(R.id.rel_video);
        persionLayout = (RelativeLayout)findViewById(R.id.rel_persion);
        videoPlayer = (fullScreen)findViewById(R.id.video);
        persionLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both targets are started with no extras and no request code, so no result comes back to
        // this screen.
        switch (v.getId()){
            case R.id.rel_persion:
                Intent persionIntent = new Intent(LoginActivity.this,TalentViuActivity.class);
                startActivity(persionIntent);
                break;
            case R.id.rel_video:
                Intent videoIntent = new Intent(LoginActivity.this, LiveVideoActivity.class);
                startActivity(videoIntent);
                break;
        }
    }

}
