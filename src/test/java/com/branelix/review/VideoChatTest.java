package com.branelix.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.branelix.review.activity.activity.VideoChatViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoChatTest {
    private StandInServer server;
    private ActivityController<VideoChatViewActivity> controller;
    private VideoChatViewActivity call;
    private RtcEngine engine;

    @Before
    public void joinCall() throws Exception {
        server = TestBackend.start(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoChatViewActivity.class)
                .putExtra("logId", "L1").putExtra("detailsId", "D1").putExtra("ecHANEL", "room1").putExtra("dynamicKey", "dk");
        controller = Robolectric.buildActivity(VideoChatViewActivity.class, intent).setup();
        call = controller.get();
        engine = ReflectionHelpers.getField(call, "rtcEngine");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private <T> T state(String field) {
        return ReflectionHelpers.getField(engine, field);
    }

    private View button(int index) {
        ViewGroup root = (ViewGroup) ((ViewGroup) call.findViewById(android.R.id.content)).getChildAt(0);
        return ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(index);
    }

    @Test
    public void joinsTheChannelAndShowsTheRemoteVideoWhileItIsThere() {
        assertTrue(this.<Boolean>state("joined"));
        assertEquals("room1", state("channel"));
        assertEquals("dk", state("channelKey"));
        FrameLayout local = call.findViewById(R.id.local_video_view_container);
        assertEquals(((VideoCanvas) state("localCanvas")).view, local.getChildAt(0));

        IRtcEngineEventHandler events = state("handler");
        events.onUserMuteVideo(7, true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, call.findViewById(R.id.tv_usercolse).getVisibility());
        events.onFirstRemoteVideoDecoded(7, 640, 480, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        FrameLayout remote = call.findViewById(R.id.remote_video_view_container);
        assertEquals(1, remote.getChildCount());
        assertEquals(7, ((VideoCanvas) state("remoteCanvas")).uid);
        assertEquals(400, local.getLayoutParams().width);
        assertEquals(600, local.getLayoutParams().height);

        events.onUserMuteVideo(7, true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, remote.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, call.findViewById(R.id.tv_usercolse).getVisibility());

        events.onUserOffline(7, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, remote.getChildCount());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, local.getLayoutParams().width);
    }

    @Test
    public void anInterruptedPermissionRequestClosesTheScreenWithoutAnEngine() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ActivityController<VideoChatViewActivity> denied = Robolectric.buildActivity(VideoChatViewActivity.class, call.getIntent()).setup();
        Intent request = shadowOf(denied.get()).getNextStartedActivityForResult().intent;
        shadowOf(denied.get()).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(denied.get().isFinishing());
        denied.pause().stop().destroy();
    }

    @Test
    public void theButtonsMuteVideoAndAudioSwitchCameraAndHangUpWhichReportsTheEndTime() throws Exception {
        button(0).performClick();
        assertTrue(this.<Boolean>state("localVideoMuted"));
        FrameLayout local = call.findViewById(R.id.local_video_view_container);
        assertEquals(View.GONE, local.getChildAt(0).getVisibility());
        button(1).performClick();
        assertTrue(this.<Boolean>state("localAudioMuted"));
        button(2).performClick();
        assertFalse(this.<Boolean>state("frontCamera"));

        button(3).performClick();
        assertTrue(call.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(this.<Boolean>state("joined"));
        TestBackend.waitFor(() -> server.endTimes.containsKey("L1/D1"));
    }
}
