/*
 * Shows four recorded clips stored as test/0.mp4 to test/3.mp4 under the app's files directory.
 * onCreate builds the paths, draws a frame from each existing file into its ImageView with a
 * MediaMetadataRetriever, toasts for each missing file, then releases all four retrievers. Tapping
 * a thumbnail opens DemoVideoPlayerActivity with that clip's path. Confirming the back dialog ends
 * the screen with CodeUtils.COLESE_ACTIVITY so the caller can close as well.
 */
package com.branelix.review.activity.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branelix.review.R;
import com.branelix.review.activity.utilTool.CodeUtils;

import java.io.File;
import java.io.IOException;

public class MyDemoVideoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView thumbView0;
    private ImageView thumbView1;
    private ImageView thumbView2;
    private ImageView thumbView3;
    private Dialog dialog;

    /**
     * Built once in onCreate and read again in onClick, so the thumbnails and the player use the
     * same files.
     */
    private String video0Path;
    private String video1Path;
    private String video2Path;
    private String video3Path;

    /**
     * Used only inside onCreate and released at its end.
     */
    private MediaMetadataRetriever retriever0;
    private MediaMetadataRetriever retriever1;
    private MediaMetadataRetriever retriever2;
    private MediaMetadataRetriever retriever3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydemovideo);

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBackDialog();
            }
        });

        thumbView0 = (ImageView)findViewById(R.id.iv_01);
        thumbView1 = (ImageView)findViewById(R.id.iv_02);
        thumbView2 = (ImageView)findViewById(R.id.iv_03);
        thumbView3 = (ImageView)findViewById(R.id.iv_04);
        thumbView0.setOnClickListener(this);
        thumbView1.setOnClickListener(this);
        thumbView2.setOnClickListener(this);
        thumbView3.setOnClickListener(this);

        retriever0 = new MediaMetadataRetriever();
        retriever1 = new MediaMetadataRetriever();
        retriever2 = new MediaMetadataRetriever();
        retriever3 = new MediaMetadataRetriever();

        // Index i gives test/i.mp4 inside getFilesDir(), so the third view reads test/2.mp4.
        video0Path = getFilesDir()+File.separator+"test"+File.separator+0+".mp4";
        video1Path = getFilesDir()+File.separator+"test"+File.separator+1+".mp4";
        video2Path = getFilesDir()+File.separator+"test"+File.separator+2+".mp4";
        video3Path = getFilesDir()+File.separator+"test"+File.separator+3+".mp4";
        File videoFile0 = new File(video0Path);
        if (videoFile0.exists()){
            retriever0.setDataSource(videoFile0.getAbsolutePath());
            // getFrameAtTime() with no time lets the retriever pick a representative frame; a null
            // bitmap leaves the view showing whatever its layout set.
            Bitmap bitmap0=retriever0.getFrameAtTime();
            if (bitmap0!=null){
                thumbView0.setImageBitmap(bitmap0);
            }
        }else {
            // Each missing file raises its own toast, so four missing clips queue four identical
            // toasts.
            Toast.makeText(this,"文件不存在",Toast.LENGTH_SHORT).show();
        }
        File videoFile1 = new File(video1Path);
        if (videoFile1.exists()){
            retriever1.setDataSource(videoFile1.getAbsolutePath());
            Bitmap bitmap1=retriever1.getFrameAtTime();
            if (bitmap1!=null){
                thumbView1.setImageBitmap(bitmap1);
            }
        }else {
            Toast.makeText(this,"文件不存在",Toast.LENGTH_SHORT).show();
        }
        File videoFile2 = new File(video2Path);
        if (videoFile2.exists()){
            retriever2.setDataSource(videoFile2.getAbsolutePath());
            Bitmap bitmap2=retriever2.getFrameAtTime();
            if (bitmap2!=null){
                thumbView2.setImageBitmap(bitmap2);
            }
        }else {
            Toast.makeText(this,"文件不存在",Toast.LENGTH_SHORT).show();
        }
        File videoFile3 = new File(video3Path);
        if (videoFile3.exists()){
            retriever3.setDataSource(videoFile3.getAbsolutePath());
            Bitmap bitmap3=retriever3.getFrameAtTime();
            if (bitmap3!=null){
                thumbView3.setImageBitmap(bitmap3);
            }
        }else {
            Toast.makeText(this,"文件不存在",Toast.LENGTH_SHORT).show();
        }
        // The thumbnails are drawn, so the retrievers' native resources are freed.
        try {
            retriever0.release();
            retriever1.release();
            retriever2.release();
            retriever3.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void showBackDialog(){
        dialog = new AlertDialog.Builder(this).create();

        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_back_notifition,null);

        int windowWidth = getWindowManager().getDefaultDisplay().getWidth();

        // Same sizing as the other back dialog: a 720-pixel width gives 720/6*5 = 600 wide and
        // 720/4*3 = 540 as the margin base, which leads to 60-pixel side margins, a 27-pixel
        // bottom margin and a 54-pixel button row.
        int dialogWidth = windowWidth/6*5;
        int dialogHeight = windowWidth/4*3;

        TextView textNotice = (TextView) layout.findViewById(R.id.tv_unfollownotice);
        RelativeLayout.LayoutParams lp_tv_notice = (RelativeLayout.LayoutParams) textNotice.getLayoutParams();
        lp_tv_notice.leftMargin = lp_tv_notice.rightMargin = dialogWidth / 10;
        textNotice.setLayoutParams(lp_tv_notice);

        LinearLayout layoutBtn = (LinearLayout) layout.findViewById(R.id.layout_btn);
        RelativeLayout.LayoutParams lp_layout_btn = (RelativeLayout.LayoutParams) layoutBtn.getLayoutParams();
        lp_layout_btn.bottomMargin = dialogHeight / 20;
        lp_layout_btn.height = dialogHeight / 10;
        layoutBtn.setLayoutParams(lp_layout_btn);

        layout.findViewById(R.id.layout_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        layout.findViewById(R.id.layout_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // COLESE_ACTIVITY is the code that InterviewTipsActivity.onActivityResult passes
                // upward, so each screen built on that handling closes in turn.
                setResult(CodeUtils.COLESE_ACTIVITY);
                finish();
                dialog.dismiss();
            }
        });

        dialog.show();
        // Content is set on the window after show() so it replaces the AlertDialog's own view;
        // width is then pinned and height wraps.
        dialog.getWindow().setContentView(layout);

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = dialogWidth;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Each view maps to the clip with the same index: iv_01 to 0.mp4 through iv_04 to
            // 3.mp4.
            case R.id.iv_01:
                Intent intent0 = new Intent(MyDemoVideoActivity.this, DemoVideoPlayerActivity.class);
                intent0.putExtra("path", video0Path);
                startActivity(intent0);
                break;
            case R.id.iv_02:
                Intent intent1 = new Intent(MyDemoVideoActivity.this, DemoVideoPlayerActivity.class);
                intent1.putExtra("path", video1Path);
                startActivity(intent1);
                break;

            case R.id.iv_03:
                Intent intent2 = new Intent(MyDemoVideoActivity.this, DemoVideoPlayerActivity.class);
                intent2.putExtra("path", video2Path);
                startActivity(intent2);
                break;
            case R.id.iv_04:
                Intent intent3 = new Intent(MyDemoVideoActivity.this, DemoVideoPlayerActivity.class);
                intent3.putExtra("path", video3Path);
                startActivity(intent3);
                break;
        }
    }
}
