package com.branelix.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.branelix.review.activity.activity.LoginActivity;
import com.branelix.review.activity.activity.NavigateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsSplashThenOpensHome() throws Exception {
        ActivityController<NavigateActivity> splash = Robolectric.buildActivity(NavigateActivity.class).setup();
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        LoginActivity home = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(home.findViewById(R.id.rel_persion).isShown());
    }
}
