/*
 * Final screen of the test run: both buttons set the COLESE_ACTIVITY result and finish, and the
 * second first opens MyDemoVideoActivity. SampleoneActivity, SplashActivity and TalentViuActivity
 * each finish on receiving COLESE_ACTIVITY, and SampleoneActivity also hands it back to its own
 * caller.
 */
package com.branelix.review.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.branelix.review.R;
import com.branelix.review.activity.utilTool.CodeUtils;

/**
 * 测试完成界面
 */
public class TestFinishActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_finish);
        findViewById(R.id.tv_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestFinishActivity.this.setResult(CodeUtils.COLESE_ACTIVITY); //关闭整个流程
                TestFinishActivity.this.finish();
            }
        });
        findViewById(R.id.tv_lookfor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video screen is started without a request code, so this screen does not wait
                // for its result before finishing.
                Intent intent = new Intent(TestFinishActivity.this, MyDemoVideoActivity.class);
                TestFinishActivity.this.startActivity(intent);
                TestFinishActivity.this.setResult(CodeUtils.COLESE_ACTIVITY); //关闭整个流程
                TestFinishActivity.this.finish();
            }
        });
    }
}
