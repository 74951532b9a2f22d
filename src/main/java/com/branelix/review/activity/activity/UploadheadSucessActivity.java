/*
 * Shows the final screen after a successful head-image upload. It fills the stored company and
 * position names into the R.string.end text and closes with result code 1006 when the upload text
 * is tapped.
 */
package com.branelix.review.activity.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branelix.review.R;

/**
 * 上传头像成功
 */
public class UploadheadSucessActivity extends BaseActivity {
    private TextView uploadText, completeText;
    private String positionName, companyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadheadsucess);
        SharedPreferences userPreferences = getSharedPreferences("user", MODE_PRIVATE);
        // "name" and "ne" are the fallbacks when the "user" preferences lack these keys.
        companyName = userPreferences.getString("companyName", "name");
        positionName = userPreferences.getString("positionName", "ne");
        uploadText = (TextView) findViewById(R.id.tv_upload);

        completeText = (TextView) findViewById(R.id.tv_complete);
        // Company comes first and position second among the format arguments.
        String text = String.format(getResources().getString(R.string.end), companyName, positionName);
        completeText.setText(text);
        //点击后关闭当前页面
        uploadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same result code as the upload screen's leave dialog.
                setResult(1006);
                finish();
            }
        });
    }
}
