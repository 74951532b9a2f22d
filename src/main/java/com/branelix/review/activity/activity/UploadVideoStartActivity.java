/*
 * Introduces the video upload step by showing the company and position names from the "user"
 * preferences in a formatted notice. The upload button opens UploadVideoActivity for a result,
 * passing on the interview code. This screen finishes itself when that activity returns result
 * 1006. The back button asks for confirmation through a custom dialog before setting
 * CodeUtils.COLESE_ACTIVITY and closing.
 */
package com.branelix.review.activity.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
 * 视频上传介绍
 */
public class UploadVideoStartActivity extends BaseActivity implements View.OnClickListener {


    private TextView uploadButton;
    private TextView backButton;

    private String companyName;

    private String positionName;
    private String interviewCode;//面试进行code
    private TextView jobText;
    private Dialog backDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startupload);

        SharedPreferences sharedPreferences = getSharedPreferences("user",MODE_PRIVATE);
        // "name" and "ame" are the fallback texts shown when the keys are missing.
        companyName = sharedPreferences.getString("companyName","name");
        positionName = sharedPreferences.getString("positionName","ame");
        interviewCode = getIntent().getStringExtra("digitalInterviewCode");
        bindViews();
        setListeners();

        String jobName = getResources().getString(R.string.uploadstart_notifiton1);
        // The template receives the company first and the position second.
        jobName = String.format(jobName,companyName,positionName);
        jobText.setText(jobName);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }

    private void bindViews() {
        backButton = (TextView) findViewById(R.id.tv_back);
        jobText = (TextView)findViewById(R.id.tv_job);
        uploadButton = (TextView) findViewById(R.id.tv_upload);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_back://返回按钮
                showBackDialog();
                break;
            case R.id.tv_upload://开始上传

                Intent uploadIntent = new Intent(UploadVideoStartActivity.this,UploadVideoActivity.class);
                uploadIntent.putExtra("digitalInterviewCode",interviewCode);
                // Request code 1005 is the one matched in onActivityResult.
                startActivityForResult(uploadIntent,1005);
                // The result is only recorded here. It is delivered when this screen finishes
                // later, through the back dialog or a 1006 result from the upload screen.
                setResult(CodeUtils.COLESE_ACTIVITY);
                break;
        }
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
                setResult(CodeUtils.COLESE_ACTIVITY);
                finish();
                backDialog.dismiss();

            }
        });

        // Content is set after show() so the AlertDialog's own layout, installed when first shown,
        // does not replace it.
        backDialog.show();
        backDialog.getWindow().setContentView(layout);
        WindowManager.LayoutParams params =
                backDialog.getWindow().getAttributes();
        params.width = width;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        backDialog.getWindow().setAttributes(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //后退键按钮
        if (requestCode == 1005){
            if (resultCode == 1006){
                finish();
            }
        }
    }
}
