/*
 * Process-wide setup: onCreate initialises SystemParams and the crash reporter and creates an
 * EngineEventRelay. The engine is built lazily by initEngine and read back through getEngine.
 */
package com.branelix.review.activity.activity;

import android.app.Application;

import com.branelix.review.activity.utilTool.SystemParams;
import com.xsj.crasheye.k;

import io.agora.openvcall.a.c_2;
import io.agora.openvcall.a.f;

public class MyApplication extends Application {
    public static final c_2 sharedClient = new c_2();
    private f engine;
    private EngineEventRelay appHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        SystemParams.init(this);
        //初始化 Crasheye 崩溃统计
        k.a(this, "YOUR_CRASHEYE_APP_KEY");
        appHelper = new EngineEventRelay();
    }

    /**
     * Synchronized with getEngine, so the null check, construction, start() and a() run at most
     * once; getEngine returns null until this has run.
     */
    public synchronized void initEngine() {
        if (engine == null) {
            engine = new f(getApplicationContext());
            engine.start();
            engine.a();
        }
    }


    public synchronized f getEngine() {
        return engine;
    }
}
