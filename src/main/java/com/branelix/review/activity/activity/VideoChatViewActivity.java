/*
 * Runs a video call that shows the local camera and one remote user, for the channel, key and ids
 * passed in the launching intent. Audio and camera permissions are checked in that order.
 * startVideoCall runs only once both are granted, either directly in onCreate or from the
 * permission callbacks. Engine events are posted to the UI thread. The first remote frame adds the
 * remote view and shrinks the local preview to a corner, a user going offline restores full
 * screen, and a remote mute toggles the remote view. onDestroy reports the end time, leaves the
 * channel and destroys the engine.
 */
package com.branelix.review.activity.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branelix.review.R;
import com.branelix.review.activity.utilTool.DataHelper;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.Arrays;

/**
 * 视频采访页面
 */
public class VideoChatViewActivity extends AppCompatActivity {
    //log标识
    private static final String TAG = "VideoChatViewActivity";
    //自己的视频
    private FrameLayout localVideoContainer;
    //等待面试官的接入
    private TextView waitingText;
    //创建引擎对象
    private RtcEngine rtcEngine;
    //频道名称
    private String channelName;
    private String detailsId;
    private String dynamicKey;
    private String logId;
    private DataHelper dataHelper;
    private TextView userClosedText;

    /**
     * Callbacks arrive on the engine's own thread, so each one posts its view work with
     * runOnUiThread.
     */
    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        /**
         * 监听接受到的第一个远程视频
         * @param uid 视频
         * @param width 宽度
         * @param height 高度
         * @param elapsed 时耗
         *
         */
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setupRemoteView(uid);
                    //显示自己的位置
                    RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) localVideoContainer.getLayoutParams();
                    // Once a remote user is shown, the local preview becomes a 400x600-pixel
                    // window 50 pixels from the left and bottom edges. The width and height
                    // arguments go unused.
                    localLayoutParams.width = 400;
                    localLayoutParams.height = 600;
                    localLayoutParams.leftMargin = 50;
                    localLayoutParams.bottomMargin = 50;
                    localVideoContainer.setLayoutParams(localLayoutParams);
                    //设置视频对方的已经接入
                    waitingText.setVisibility(View.GONE);
                }
            });
        }

        /**
         * 用户离线通道
         */
        @Override
        public void onUserOffline(int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any user going offline clears the remote container, whatever its uid, and
                    // the local preview goes back to filling its parent.
                    removeRemoteViews();
                    //显示自己的位置
                    RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) localVideoContainer.getLayoutParams();
                    localLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    localLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    localLayoutParams.leftMargin = 0;
                    localLayoutParams.bottomMargin = 0;
                    localVideoContainer.setLayoutParams(localLayoutParams);
                }
            });
        }

        /**
         * 在对方视频禁用的状态下，显示文案告知
         */
        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateRemoteVideoVisibility(uid, muted);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_chat_view);
        // The channel name comes from the "ecHANEL" extra. All four values are read before the
        // permission check, so a call started later from the permission callbacks has them.
        logId = getIntent().getStringExtra("logId");
        detailsId = getIntent().getStringExtra("detailsId");
        dynamicKey = getIntent().getStringExtra("dynamicKey");
        channelName = getIntent().getStringExtra("ecHANEL");
        waitingText = (TextView) findViewById(R.id.tv_waitingfor);
        userClosedText = (TextView) findViewById(R.id.tv_usercolse);
        dataHelper = new DataHelper();
        // The || stops at the first missing permission, so one request is pending at a time. If
        // audio is missing, the camera is checked later from the request-22 callback. If only the
        // camera is missing, request 23 is sent here.
        if (!checkPermission(Manifest.permission.RECORD_AUDIO, 22) || !checkPermission(Manifest.permission.CAMERA, 23)) {
            return;
        }

        startVideoCall();
    }

    //开始准备进行视频通话
    private void startVideoCall() {
        initEngine();
        //设置视频的参数
        configureVideo();
        //设置了LOCAL的摄像头的查看
        setupLocalView();
        //连接建立
        joinChannel();
    }

    /**
     * 判断权限
     *
     * @param permission 权限名称
     * @param requestId  请求Id
     * @return 已授权时返回 true
     */
    public boolean checkPermission(String permission, int requestId) {
        // Returns true when the permission is already granted. Otherwise it requests this one
        // permission with requestId as the request code and returns false, leaving the answer to
        // onRequestPermissionsResult.
        Log.i(TAG, "checkSelfPermission " + permission + " " + requestId);
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestId);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + Arrays.toString(grantResults) + " " + requestCode);

        switch (requestCode) {
            // Request 23 is the camera, the last step, so granting it starts the call. A denial of
            // either permission closes the screen.
            case 23: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startVideoCall();
                } else {
                    showToast("No permission for " + Manifest.permission.CAMERA);
                    finish();
                }
                break;
            }
            case 22: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Audio was granted, so the camera is checked next, which sends request 23
                    // when it is not yet granted.
                    checkPermission(Manifest.permission.CAMERA, 23);
                } else {
                    showToast("No permission for " + Manifest.permission.RECORD_AUDIO);
                    finish();
                }
                break;
            }
        }
    }

    public final void showToast(final String message) {
        // Posts to the UI thread, so it can be called from engine callbacks or any other thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoChatViewActivity.this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //更新时间
        new UpdateEndTimeTask().execute(new String[0]);
        // Leave the channel before RtcEngine.destroy releases the engine. The field is cleared
        // only afterwards. A screen closed before both permissions were granted has no engine.
        if (rtcEngine != null)
            leaveChannel();
        RtcEngine.destroy();
        rtcEngine = null;
    }

    //点击禁用
    public void onLocalVideoMuteClicked(View view) {
        // The button's selected state stands for muted. A tap flips it, swaps the icon and passes
        // the new state to the engine.
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.setImageResource(R.drawable.camera_on);
        } else {
            iv.setSelected(true);
            iv.setImageResource(R.drawable.camera_off);
        }
        rtcEngine.muteLocalVideoStream(iv.isSelected());
        FrameLayout container = (FrameLayout) findViewById(R.id.local_video_view_container);
        // The local surface is the container's first child, added by setupLocalView.
        SurfaceView surfaceView = (SurfaceView) container.getChildAt(0);
        //设置展示区域，避免被盖住
        surfaceView.setZOrderMediaOverlay(!iv.isSelected());
        // While muted, the local surface is hidden as well as no longer drawn as an overlay.
        surfaceView.setVisibility(iv.isSelected() ? View.GONE : View.VISIBLE);
    }

    //静音
    public void onLocalAudioMuteClicked(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.setImageResource(R.drawable.btn_mute);
        } else {
            iv.setSelected(true);
            iv.setImageResource(R.drawable.icon_muted);
        }
        // As with video, the selected state means the microphone is muted.
        rtcEngine.muteLocalAudioStream(iv.isSelected());
    }

    //监听摄像头的切换
    public void onSwitchCameraClicked(View view) {
        rtcEngine.switchCamera();
    }

    //点击挂断，结束视频
    public void onEncCallClicked(View view) {
        // Hanging up only finishes the screen. Leaving the channel and the end-time report happen
        // in onDestroy.
        finish();
    }

    //进行初始化对象
    private void initEngine() {
        try {
            rtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.private_app_id), eventHandler);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            // A creation failure is logged and rethrown as a RuntimeException, so the screen never
            // continues without an engine.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    //做视频配置
    private void configureVideo() {
        //使能视频
        rtcEngine.enableVideo();
        //视频的像素
        rtcEngine.setVideoProfile(50, false);
    }

    //设置本地的视频
    private void setupLocalView() {
        localVideoContainer = (FrameLayout) findViewById(R.id.local_video_view_container);
        SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
        // Drawn as a media overlay so the local preview stays above the remote view once it
        // shrinks to a corner over it.
        surface.setZOrderMediaOverlay(true);
        localVideoContainer.addView(surface);
        // The canvas binds the surface to the local stream.
        rtcEngine.setupLocalVideo(new VideoCanvas(surface, 1, 0));
    }

    //加入某个频道
    private void joinChannel() {
        // The join key from the intent is used for channelName.
        rtcEngine.joinChannel(dynamicKey, channelName, "Extra Optional Data", 0); // if you do not specify the uid, we will generate the uid for you
    }

    //设置加入频道进来后远程的摄像头
    private void setupRemoteView(int uid) {
        FrameLayout container = (FrameLayout) findViewById(R.id.remote_video_view_container);
        // Only one remote user is displayed. Once the container holds a view, later users are
        // ignored until onUserOffline clears it.
        if (container.getChildCount() >= 1) {
            return;
        }
        SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
        container.addView(surface);
        rtcEngine.setupRemoteVideo(new VideoCanvas(surface, 1, uid));
        // The uid tag lets updateRemoteVideoVisibility match mute events to the user on screen.
        surface.setTag(uid);
    }

    //离开对应的频道
    private void leaveChannel() {
        rtcEngine.leaveChannel();
    }

    //移除远程的视图
    private void removeRemoteViews() {
        FrameLayout container = (FrameLayout) findViewById(R.id.remote_video_view_container);
        container.removeAllViews();
    }

    //当对方选择禁用摄像头后，显示隐藏视频
    private void updateRemoteVideoVisibility(int uid, boolean muted) {
        FrameLayout container = (FrameLayout) findViewById(R.id.remote_video_view_container);
        SurfaceView surfaceView = (SurfaceView) container.getChildAt(0);
        // Before the first remote frame, or after the user left, the container is empty.
        Object tag = surfaceView == null ? null : surfaceView.getTag();
        // Events for any other uid are ignored. For the shown user, muting hides the surface and
        // shows the userClosedText notice, and unmuting reverses both.
        if (tag != null && (Integer) tag == uid) {
            surfaceView.setVisibility(muted ? View.GONE : View.VISIBLE);
            userClosedText.setVisibility(muted?View.VISIBLE:View.GONE);
        }
    }

    //更新结束时间
    class UpdateEndTimeTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return this.requestEndTime((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            this.handleEndTimeResult((String) o);
        }

        /**
         * 更新视频结束时间
         */
        protected String requestEndTime(String... args) {
            // The end-time endpoint is the serverUrl resource plus the UpdateEndTime path, called
            // with the userToken resource and the call's logId and detailsId.
            String serverUrl = VideoChatViewActivity.this.getString(R.string.serverUrl) + VideoChatViewActivity.this.getString(R.string.UpdateEndTime);
            return dataHelper.UpdateEndTime(serverUrl, getString(R.string.userToken),
                    logId, detailsId);
        }

        protected void handleEndTimeResult(String string) {
            // Only calls the base no-op, so the server's reply is not used.
            super.onPostExecute(string);
        }
    }
}
