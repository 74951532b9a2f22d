package com.branelix.review;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.branelix.review.activity.activity.UploadVideoActivity;
import com.branelix.review.activity.activity.UploadVideoStartActivity;
import com.branelix.review.activity.activity.UploadVideoSucessActivity;
import com.branelix.review.activity.been.Question;
import com.branelix.review.activity.utilTool.DataHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Random;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoUploadTest {
    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** The interview as TalentViuActivity caches it, and two recorded answers: one above the SDK's 512 KiB form limit. */
    private UploadVideoActivity openUpload() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String interview = new DataHelper().getQuestionList(app.getString(R.string.serverUrl) + app.getString(R.string.getQuestion), TestBackend.CODE);
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("questionJson", interview)
                .putString("companyName", "Acme").putString("positionName", "Tester").commit();
        Random random = new Random(1);
        for (int i = 0; i < 2; i++) {
            byte[] video = new byte[i == 0 ? 1200 * 1024 : 70 * 1024];
            random.nextBytes(video);
            Files.write(new File(app.getFilesDir(), i + ".mp4").toPath(), video);
        }
        UploadVideoStartActivity start = Robolectric.buildActivity(UploadVideoStartActivity.class).setup().get();
        assertEquals("Your answers for Acme, Tester are ready to upload.", ((TextView) start.findViewById(R.id.tv_job)).getText().toString());
        start.findViewById(R.id.tv_upload).performClick();
        Intent upload = shadowOf(start).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(UploadVideoActivity.class, upload).setup().get();
    }

    @Test
    public void everyVideoReachesStorageAndTheApplicationIsSent() throws Exception {
        server = TestBackend.start(0);
        UploadVideoActivity upload = openUpload();
        TestBackend.waitFor(() -> upload.isFinishing());
        assertEquals("100%", ((TextView) upload.findViewById(R.id.tv_uploadprogress)).getText().toString());
        assertEquals(1, server.applications.size());
        assertEquals(TestBackend.LOG_ID, server.applications.get(0).get("digitalInterviewLogId"));
        List<?> questions = (List<?>) server.applications.get(0).get("questions");
        for (int i = 0; i < 2; i++) {
            String key = (String) ((Map<?, ?>) questions.get(i)).get("fileName");
            assertArrayEquals(Files.readAllBytes(new File(upload.getFilesDir(), i + ".mp4").toPath()), server.stored.get(key));
        }
        Intent next = shadowOf(upload).getNextStartedActivity();
        assertEquals(UploadVideoSucessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TestBackend.LOG_ID, next.getStringExtra("digitalInterviewCode"));
    }

    @Test
    public void leavingWhileTheVideosUploadSendsNoApplication() throws Exception {
        server = TestBackend.start(0);
        UploadVideoActivity upload = openUpload();
        TestBackend.waitFor(() -> ReflectionHelpers.getField(upload, "uploadToken") != null);
        upload.findViewById(R.id.tv_back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.layout_ok).performClick();
        assertTrue(upload.isFinishing());
        TestBackend.waitFor(() -> upload.getString(R.string.upload_fail).equals(((TextView) upload.findViewById(R.id.tv_uploadprogress)).getText().toString()));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.applications.isEmpty());
    }

    @Test
    public void withoutAnUploadTokenNothingIsUploaded() throws Exception {
        server = TestBackend.start(0, "another-app");
        UploadVideoActivity upload = openUpload();
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The app token is not valid.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.stored.isEmpty());
        assertTrue(server.applications.isEmpty());
    }
}
