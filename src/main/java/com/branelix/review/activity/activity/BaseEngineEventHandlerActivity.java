/*
 * Activity base whose engine event methods all have empty bodies, so subclasses override only the
 * callbacks they need; nothing in this class calls them.
 */
package com.branelix.review.activity.activity;

import io.agora.rtc.IRtcEngineEventHandler;

public class BaseEngineEventHandlerActivity extends MyBaseActivity {
	public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
	}
	public void onUserJoinedRemote(int uid) {
	}

    public void onUserOffline(int uid) {
        }

    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        }

	public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
	}
	public void onUserMuteAudio(int uid, boolean muted) {
	}
	public  void onChannelJoined(int uid,int elapsed)
	{
	}
}
