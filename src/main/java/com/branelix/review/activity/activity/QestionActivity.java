/*
 * Displays question text handed over by the launching screen and offers two exits: the back label
 * simply closes, while the right image closes after returning result code 1003.
 */
package com.branelix.review.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branelix.review.R;

public class QestionActivity extends BaseActivity implements View.OnClickListener{


    private TextView backButton;
    private ImageView rightImage;
    private TextView questionText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sampleone);

        backButton=(TextView)this.findViewById(R.id.tv_back);
        backButton.setOnClickListener(this);
        rightImage=(ImageView) this.findViewById(R.id.iv_right);
        rightImage.setOnClickListener(this);

        questionText=(TextView)this.findViewById(R.id.tv_welcome);

        // getStringExtra returns null when the launching intent carries no "questionDetail" extra.
        String question=this.getIntent().getStringExtra("questionDetail");
        questionText.setText(question);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.iv_right:
                Intent addQuestion=new Intent();
                // The result carries no data, so code 1003 alone is the signal; the back path sets
                // no result, leaving the caller with the default canceled result.
                setResult(1003,addQuestion);
                this.finish();
                break;
        }
    }
}
