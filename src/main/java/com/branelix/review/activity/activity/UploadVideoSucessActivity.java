/*
 * Closes the upload flow after a successful submission and leads on to the head image step. The
 * interview code received in the intent is only forwarded to UploadheadImg. The upload button
 * opens that screen, sets CodeUtils.COLESE_ACTIVITY and finishes. The back button opens a
 * confirmation dialog whose confirm action sets result 1006 and finishes.
 */
package com.branelix.review.activity.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branelix.review.R;
import com.branelix.review.activity.utilTool.CodeUtils;

/**
 * 视频上传完成介绍
 */
public class UploadVideoSucessActivity extends BaseActivity implements View.OnClickListener {



    private String interviewCode;//面试进行code
    private Dialog backDialog;
    private TextView uploadButton;
    private TextView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadsucess);
        // Kept only to pass on to the next screen.
        interviewCode = getIntent().getStringExtra("digitalInterviewCode");


        backButton = (TextView) findViewById(R.id.tv_back);
        uploadButton = (TextView) findViewById(R.id.tv_upload);

        backButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }
    public void showBackDialog() {

        backDialog = new AlertDialog.Builder(this).create();

        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).
                inflate(R.layout.dialog_back_notifition, null);
        //设置宽
        int width = this.getWindowManager().getDefaultDisplay().getWidth() / 6 * 5;

        int height = this.getWindowManager().getDefaultDisplay().getWidth() / 4 * 3;

        TextView unFollowNoticeText = (TextView) layout.findViewById(R.id.tv_unfollownotice);
        RelativeLayout.LayoutParams unFollowNoticeLayoutParams =
                (RelativeLayout.LayoutParams) unFollowNoticeText.getLayoutParams();
        unFollowNoticeLayoutParams.leftMargin = width / 10;
        unFollowNoticeLayoutParams.rightMargin = width / 10;
        unFollowNoticeText.setLayoutParams(unFollowNoticeLayoutParams);

        LinearLayout btnLayout = (LinearLayout) layout.findViewById(R.id.layout_btn);
        RelativeLayout.LayoutParams lp1 =
                (RelativeLayout.LayoutParams) btnLayout.getLayoutParams();
        //设置下面按钮的外边距
        lp1.bottomMargin = height / 20;
        lp1.height = height / 10;
        btnLayout.setLayoutParams(lp1);


        layout.findViewById(R.id.layout_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backDialog.dismiss();
            }
        });

        layout.findViewById(R.id.layout_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen closes with result 1006 once leaving is confirmed; the cancel button
                // only dismisses the dialog.
                setResult(1006);
                finish();
                backDialog.dismiss();

            }
        });

        // The custom layout goes in after show(), since the AlertDialog sets up its own content
        // when first shown.
        backDialog.show();
        backDialog.getWindow().setContentView(layout);
        WindowManager.LayoutParams params =
                backDialog.getWindow().getAttributes();
        params.width = width;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        backDialog.getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_back:
                showBackDialog();
                break;
            case R.id.tv_upload:
                Intent headImgIntent = new Intent(UploadVideoSucessActivity.this,UploadheadImg.class);
                headImgIntent.putExtra("digitalInterviewCode",interviewCode);
                // This screen finishes right after starting the next one, so pressing back there
                // does not return here.
                startActivity(headImgIntent);
                setResult(CodeUtils.COLESE_ACTIVITY);
                finish();
                break;
        }
    }
}
