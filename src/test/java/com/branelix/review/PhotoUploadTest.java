/*
 * Robolectric tests of the head-photo upload screen against a local test server. takePhoto plays
 * the camera and crop apps by writing JPEGs where the screen looks for them and then delivering
 * RESULT_OK. uploadEndsWith taps upload and waits for the toast that ends the attempt. The tests
 * cover a refused token, a missing photo, a server lost between storing and recording the photo,
 * and the full path from the videos-done screen to the success screen.
 */
package com.branelix.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branelix.review.activity.activity.UploadVideoSucessActivity;
import com.branelix.review.activity.activity.UploadheadImg;
import com.branelix.review.activity.activity.UploadheadSucessActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {
    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    private static void writeJpeg(File file, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Plays the camera app and the crop app for the photo. */
    private static void takePhoto(UploadheadImg screen) throws Exception {
        // FileProvider keeps the folders of the first test's sandbox in a static cache.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ShadowActivity shadow = shadowOf(screen);
        screen.findViewById(R.id.iv_selfie).performClick();
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written to myselfie.jpg in the external cache before the result is
        // delivered, as a camera app would have done.
        writeJpeg(new File(screen.getExternalCacheDir(), "myselfie.jpg"), 900, 1200);
        shadow.receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Likewise, the crop app's output goes to Crop.jpg in the same folder.
        writeJpeg(new File(screen.getExternalCacheDir(), "Crop.jpg"), 600, 800);
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        Bitmap preview = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_selfie_set)).getDrawable()).getBitmap();
        // The preview is 480 by 480 although the cropped file is 600 by 800, so the screen scales
        // the image to a fixed square.
        assertEquals(480, preview.getWidth());
        assertEquals(480, preview.getHeight());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_take_selfie_replace).getVisibility());
    }

    private static UploadheadImg openPhotoUpload() {
        // Passes the log id under the digitalInterviewCode extra, the same value the last test
        // gives the videos-done screen.
        return Robolectric.buildActivity(UploadheadImg.class,
                new Intent().putExtra("digitalInterviewCode", TestBackend.LOG_ID)).setup().get();
    }

    /** Taps upload and waits for the toast that ends the try; the button must take a new tap. */
    private static void uploadEndsWith(UploadheadImg screen, String toast) throws Exception {
        // Clears earlier toasts so that the wait below only sees this attempt's toast.
        ShadowToast.reset();
        View upload = screen.findViewById(R.id.tv_btn_upload);
        upload.performClick();
        // Being unclickable right after the tap shows the button is locked while the request runs.
        assertFalse(upload.isClickable());
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(upload.isClickable());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aRefusedTokenOrAMissingPhotoLeavesTheUploadToTryAgain() throws Exception {
        // With the extra argument, the server answers with a token error, so the first attempt
        // ends on that message.
        server = TestBackend.start(0, "another-app");
        UploadheadImg screen = openPhotoUpload();
        uploadEndsWith(screen, "The app token is not valid.");
        server.stop();
        // A normal server accepts the token, but no photo was taken, so the second attempt ends on
        // the touxiang string.
        server = TestBackend.start(0);
        uploadEndsWith(screen, screen.getString(R.string.touxiang));
    }

    @Test
    public void aPhotoTheServerCannotRecordLeavesTheUploadToTryAgain() throws Exception {
        server = TestBackend.start(0);
        UploadheadImg screen = openPhotoUpload();
        takePhoto(screen);
        screen.findViewById(R.id.tv_btn_upload).performClick();
        // The token arrives and the photo goes to storage; the server is gone before it is recorded.
        while (ReflectionHelpers.getField(screen, "uploadToken") == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Then waits until the photo has reached the server's storage.
        while (server.stored.isEmpty()) {
            Thread.sleep(5);
        }
        Thread.sleep(500);
        // Stopping the server now makes the request that records the photo fail.
        server.stop();
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.upload_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.tv_btn_upload).isClickable());
        assertTrue(server.photos.isEmpty());
    }

    @Test
    public void photoIsTakenCroppedStoredAndRecordedThenTheSuccessScreenNamesTheJob() throws Exception {
        server = TestBackend.start(0);
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the company and position are in the user preferences
        // before the screens start.
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("companyName", "Acme").putString("positionName", "Tester").commit();
        UploadVideoSucessActivity videosDone = Robolectric.buildActivity(UploadVideoSucessActivity.class,
                new Intent().putExtra("digitalInterviewCode", TestBackend.LOG_ID)).setup().get();
        videosDone.findViewById(R.id.tv_upload).performClick();
        // Building the upload screen from the intent that the videos-done screen started keeps
        // that screen's extras.
        UploadheadImg screen = Robolectric.buildActivity(UploadheadImg.class, shadowOf(videosDone).getNextStartedActivity()).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        takePhoto(screen);

        screen.findViewById(R.id.tv_btn_upload).performClick();
        TestBackend.waitFor(screen::isFinishing);
        // The key recorded for this log id must name an object the server actually stored.
        String key = server.photos.get(TestBackend.LOG_ID);
        assertTrue(server.stored.containsKey(key));
        Intent next = shadow.getNextStartedActivity();
        assertEquals(UploadheadSucessActivity.class.getName(), next.getComponent().getClassName());
        // The success screen names the company and position from the user preferences.
        UploadheadSucessActivity done = Robolectric.buildActivity(UploadheadSucessActivity.class, next).setup().get();
        assertEquals("Your application to Acme for Tester is complete.",
                ((TextView) done.findViewById(R.id.tv_complete)).getText().toString());
    }
}
