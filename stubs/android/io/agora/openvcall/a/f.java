/*
 * Stand-in for the video-call helper's worker thread, which prepares the engine of the video-call
 * SDK (itself a stand-in here, see io.agora.rtc.RtcEngine) off the main thread.
 */
package io.agora.openvcall.a;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public class f extends Thread {
    private final Context context;
    private final CountDownLatch ready = new CountDownLatch(1);
    private final d_2 config = new d_2();
    private final e events = new e();
    private RtcEngine engine;

    public f(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            engine = RtcEngine.create(context, null, new IRtcEngineEventHandler() {
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ready.countDown();
    }

    /**
     * Waits until the engine is ready.
     */
    public void a() {
        try {
            ready.await();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    public d_2 d() {
        return config;
    }

    public e e() {
        return events;
    }

    public RtcEngine f() {
        return engine;
    }
}
