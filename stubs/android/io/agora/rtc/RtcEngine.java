/*
 * Stand-in for the video-call SDK's engine, which needs native code and a cloud service that
 * cannot be had here. It joins no real call: it keeps the state the app gives it (the channel it
 * joined, the local and remote canvases, the mute flags, the camera in use) and the event handler
 * it was created with, through which the call's events reach the app.
 */
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

public class RtcEngine {
    private static RtcEngine instance;

    private final String appId;
    private final IRtcEngineEventHandler handler;
    private boolean videoEnabled;
    private int videoProfile;
    private VideoCanvas localCanvas;
    private VideoCanvas remoteCanvas;
    private String channelKey;
    private String channel;
    private boolean joined;
    private boolean localVideoMuted;
    private boolean localAudioMuted;
    private boolean frontCamera = true;

    private RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    /**
     * One engine per process, as in the real SDK: a new one replaces the last.
     */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        instance = new RtcEngine(appId, handler);
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        videoProfile = profile;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteCanvas = canvas;
        return 0;
    }

    public int joinChannel(String key, String channelName, String optionalInfo, int uid) {
        channelKey = key;
        channel = channelName;
        joined = true;
        return 0;
    }

    public int leaveChannel() {
        joined = false;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }
}
