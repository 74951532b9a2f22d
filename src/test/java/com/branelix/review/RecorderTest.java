/*
 * Robolectric tests of RecoderActivity, which records one answer with the front camera. Each test
 * opens it with the extras the question screen sends, after setup code that mounts external
 * storage and registers a front camera. The recorder runs its countdowns on threads held in the
 * fields questionTimer and recordTimer; fastForward reaches them by reflection and interrupts
 * their one-second waits, so minutes pass in milliseconds. The tests check the saved file, named
 * after questionNum, and the result code and next screen, which depend on type and lastQuestion.
 */
package com.branelix.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branelix.review.activity.activity.RecoderActivity;
import com.branelix.review.activity.activity.TestFinishActivity;
import com.branelix.review.activity.activity.UploadVideoStartActivity;
import com.branelix.review.activity.utilTool.CodeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    @Before
    public void frontCameraAndMountedStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Id 0 is the only camera and is registered as front-facing, so a search for the front
        // camera finds it.
        ShadowCamera.addCameraInfo(0, front);
    }

    /**
     * Every test uses the same question text and interview code, and that code must come back in
     * the upload Intent.
     */
    private static RecoderActivity open(int type, int questionNum, boolean last) {
        return Robolectric.buildActivity(RecoderActivity.class, new Intent().putExtra("type", type)
                .putExtra("questionNum", questionNum).putExtra("lastQuestion", last)
                .putExtra("questionDetail", "Tell us about yourself").putExtra("digitalInterviewCode", "T3ST42")).setup().get();
    }

    private static String text(RecoderActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Lets the screen's timer thread run through its one-second waits at once until the condition holds. */
    private static void fastForward(RecoderActivity screen, String timer, BooleanSupplier until) throws Exception {
        // The timer field may still be null right after the click or setup, so the loop waits for
        // it before reading it.
        TestBackend.waitFor(() -> ReflectionHelpers.getField(screen, timer) != null);
        Thread thread = ReflectionHelpers.getField(screen, timer);
        long end = System.currentTimeMillis() + 20000;
        while (!until.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each interrupt cuts short the thread's current wait, and idling then runs the UI
            // updates it posted; the 2 ms sleep lets the thread reach its next wait. The 20 s cap
            // bounds a condition that never holds.
            thread.interrupt();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
        // Checking again after the loop makes a timeout fail here, with the condition that was not
        // met.
        assertTrue(until.getAsBoolean());
    }

    @Test
    public void recordsTheFormalAnswerAndStopsOnlyAfterTenSecondsThenOffersTheUpload() throws Exception {
        RecoderActivity screen = open(1, 2, true);
        // Type 1 is the formal interview, which skips the 30-second reading phase, so its layout
        // stays hidden.
        screen.findViewById(R.id.record).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.layout_30sback).getVisibility());
        ImageView countDown = screen.findViewById(R.id.iv_count_down);
        TestBackend.waitFor(() -> countDown.getVisibility() == View.VISIBLE);
        // A countdown image is shown before recording begins, starting on time_03.
        assertEquals(R.drawable.time_03, shadowOf(countDown.getDrawable()).getCreatedFromResId());
        TestBackend.waitFor(() -> screen.findViewById(R.id.stop).getVisibility() == View.VISIBLE);
        // A formal answer is saved directly in the files directory, named after questionNum (2);
        // practice answers go to a test subfolder, as the second test shows.
        assertTrue(new File(screen.getFilesDir(), "2.mp4").exists());
        Camera.Parameters camera = ReflectionHelpers.<Camera>getField(screen, "camera").getParameters();
        // Whatever focus mode the recorder picks must be one the camera reports as supported.
        assertTrue(camera.getSupportedFocusModes().contains(camera.getFocusMode()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.volume).getVisibility());

        screen.findViewById(R.id.stop).performClick();
        // A stop before ten seconds is refused with time_cant_10s, and the screen stays open.
        assertEquals(screen.getString(R.string.time_cant_10s), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // The practice test shows a two-minute recording, so with the clock counting down from
        // 2:00, 1:49 is 11 s in, just past the ten-second minimum.
        TestBackend.waitFor(() -> text(screen, R.id.time).equals("1:49"));
        screen.findViewById(R.id.stop).performClick();
        assertTrue(screen.isFinishing());
        // A last formal answer closes with COLESE_ACTIVITY and passes the interview code on to the
        // upload screen.
        assertEquals(CodeUtils.COLESE_ACTIVITY, shadowOf(screen).getResultCode());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(UploadVideoStartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T3ST42", next.getStringExtra("digitalInterviewCode"));
    }

    @Test
    public void afterThirtySecondsOfReadingThePracticeRecordsUntilTwoMinutesThenFinishesThePractice() throws Exception {
        // Type 0 is the practice, and lastQuestion true means the end leads to TestFinishActivity.
        RecoderActivity screen = open(0, 3, true);
        // Idling first runs any UI updates posted during setup before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30s", text(screen, R.id.tv_30s));
        // The first fast-forward ends the 30-second reading phase, which starts recording; the
        // second runs the recording to its end.
        fastForward(screen, "questionTimer", () -> screen.findViewById(R.id.layout_30sback).getVisibility() == View.GONE);
        fastForward(screen, "recordTimer", screen::isFinishing);
        // Practice answers are saved under files/test, the folder that PracticeEndTest fills and
        // reads back.
        assertTrue(new File(screen.getFilesDir(), "test/3.mp4").exists());
        assertEquals(CodeUtils.COLESE_ACTIVITY, shadowOf(screen).getResultCode());
        assertEquals(TestFinishActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** A front camera that another app holds: opening it fails, as Camera.open does then. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        /**
         * Only Camera.open(int) is replaced; other Camera calls keep ShadowCamera's behaviour.
         */
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aCameraThatWillNotOpenClosesTheRecorderSoTheQuestionCanBeTriedAgain() throws Exception {
        RecoderActivity screen = open(1, 0, false);
        screen.findViewById(R.id.record).performClick();
        // The failure surfaces after the click returns, so the test waits for the finish instead
        // of asserting at once.
        TestBackend.waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.record_fail), ShadowToast.getTextOfLatestToast());
        // RESULT_CANCELED rather than GET_NEXT_QUESTION lets the question screen stay on the same
        // question.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void aQuestionThatIsNotTheLastAsksForTheNextWhenTimeRunsOut() throws Exception {
        RecoderActivity screen = open(1, 0, false);
        screen.findViewById(R.id.record).performClick();
        fastForward(screen, "recordTimer", screen::isFinishing);
        // With lastQuestion false, running out of time returns GET_NEXT_QUESTION, the code
        // QuestionsTest feeds back to advance.
        assertEquals(CodeUtils.GET_NEXT_QUESTION, shadowOf(screen).getResultCode());
    }
}
