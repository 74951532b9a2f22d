/*
 * Robolectric tests of how the app starts. NavigateActivity, the launcher splash, waits and then
 * starts LoginActivity and finishes, unless it is torn down first. LoginActivity's two entries
 * open TalentViuActivity and LiveVideoActivity. It also asks for RECORD_AUDIO, CAMERA and
 * WRITE_EXTERNAL_STORAGE one at a time, each request following the previous answer. The engine
 * held by MyApplication appears once the camera is granted, and a denial finishes the screen.
 * Permission answers are fed back by hand through answer.
 */
package com.branelix.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.branelix.review.activity.activity.LiveVideoActivity;
import com.branelix.review.activity.activity.LoginActivity;
import com.branelix.review.activity.activity.MyApplication;
import com.branelix.review.activity.activity.NavigateActivity;
import com.branelix.review.activity.activity.TalentViuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsSplashThenOpensHome() throws Exception {
        ActivityController<NavigateActivity> splash = Robolectric.buildActivity(NavigateActivity.class).setup();
        // A real 2.5 s sleep must not yet produce the home Intent, so the splash's wait is longer
        // than that.
        Thread.sleep(2500);
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        // waitFor then idles the main looper until the Intent appears, for at most 20 s.
        TestBackend.waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        LoginActivity home = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(home.findViewById(R.id.rel_persion).isShown());
    }

    @Test
    public void leavingTheSplashDuringItsWaitOpensNoHome() throws Exception {
        ActivityController<NavigateActivity> splash = Robolectric.buildActivity(NavigateActivity.class).setup();
        // The splash is destroyed during its wait; sleeping 3.5 s, past the 2.5 s the first test
        // shows is too short, lets that wait expire before the check.
        splash.pause().stop().destroy();
        Thread.sleep(3500);
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
    }

    @Test
    public void homeEntriesOpenTheRecordedAndTheLiveInterview() {
        LoginActivity home = Robolectric.buildActivity(LoginActivity.class).setup().get();
        home.findViewById(R.id.rel_persion).performClick();
        assertEquals(TalentViuActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.rel_video).performClick();
        assertEquals(LiveVideoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Answers the screen's pending permission request the way the system's permission dialog does. */
    private static void answer(LoginActivity screen, String permission, int result) {
        // The runtime permission request shows up as a for-result Intent, and its names extra
        // tells which permission is being asked.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(permission, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting in the shadow application makes later permission checks agree with the
            // result handed back.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        // The result carries parallel names and results arrays, the same extras the permission
        // dialog returns, which the activity turns into its permission callback.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    @Test
    public void permissionsAreAskedInTurnAndTheCameraStartsTheEngine() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No request exists right after setup; the first one appears only once the main looper is
        // advanced, here by 500 ms.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        answer(screen, Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
        MyApplication app = (MyApplication) screen.getApplication();
        // After granting audio alone the engine is still null; it is created by the camera grant
        // that follows.
        assertNull(app.getEngine());
        answer(screen, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        assertNotNull(app.getEngine().f());
        answer(screen, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        // With all three granted, the screen stays open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aDeniedPermissionClosesTheScreen() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        answer(screen, Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_DENIED);
        // Denying the first permission is enough to finish the screen.
        assertTrue(screen.isFinishing());
    }
}
