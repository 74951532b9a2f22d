package com.branelix.review.activity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;

import com.branelix.review.R;

/**
 * Splash screen: waits 3 seconds on a background thread, then opens LoginActivity and finishes.
 */
public class NavigateActivity extends Activity {
    private SplashThread splashThread = new SplashThread();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_navigate);
        splashThread.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting ends the wait, so a screen destroyed during it (back, rotation) opens no
        // LoginActivity.
        splashThread.interrupt();
        splashThread=null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything shows no menu items.
        return true;
    }

    private class SplashThread extends Thread {
        public void run() {
            super.run();
            try {
                // An interrupt during the wait (from onDestroy) skips both the launch and finish().
                sleep(3000);
                Intent t = new Intent(NavigateActivity.this, LoginActivity.class);
                startActivity(t);
                finish();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
