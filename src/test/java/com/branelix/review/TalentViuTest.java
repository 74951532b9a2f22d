/*
 * Robolectric tests of TalentViuActivity, where the user types an interview code. A known code,
 * looked up on the local server that TestBackend.start runs, shows the interview's welcome and
 * figures, caches the reply under questionJson in the user preferences, and starts SplashActivity
 * as a formal intro (type 1). An unknown code shows the server's error, and the demo link fills in
 * practice figures and starts a practice (type 0). Each test gets its own server, started before
 * the screen is built and stopped afterwards.
 */
package com.branelix.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branelix.review.activity.activity.SplashActivity;
import com.branelix.review.activity.activity.TalentViuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TalentViuTest {
    private StandInServer server;
    private TalentViuActivity screen;

    @Before
    public void open() throws Exception {
        // Severity 0 keeps the version check from putting an update dialog over the screen, as
        // UpdateCheckTest shows.
        server = TestBackend.start(0);
        screen = Robolectric.buildActivity(TalentViuActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        // Stopping frees the port, since each test reuses the one taken from the app's serverUrl.
        server.stop();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void submit(String code) {
        ((EditText) screen.findViewById(R.id.ed_input)).setText(code);
        screen.findViewById(R.id.btn_talentviu_next).performClick();
    }

    @Test
    public void knownCodeShowsTheInterviewCachesItAndStartsTheIntro() throws Exception {
        submit(TestBackend.CODE);
        // The lookup is asynchronous, so the test waits for the start panel to appear instead of
        // checking at once.
        TestBackend.waitFor(() -> screen.findViewById(R.id.rel_talentviu_start).getVisibility() == View.VISIBLE);
        assertEquals("Welcome to the video interview of Acme for the position of Tester.", text(R.id.tv_welcome));
        assertEquals("This interview has 2 questions.", text(R.id.tv_questionCount));
        // Two questions give 4 minutes of recording and 30 minutes overall, which is 2 and 15
        // minutes per question; the demo's 4 questions give 8 and 60 the same way.
        assertEquals("You have up to 4 minutes of recording in all.", text(R.id.tv_content_two));
        assertEquals("Set aside about 30 minutes for the whole interview.", text(R.id.tv_content_three));
        String cached = screen.getSharedPreferences("user", Context.MODE_PRIVATE).getString("questionJson", "");
        // The cache is matched on the log id from TestBackend's data, which shows the server's
        // reply was stored.
        assertTrue(cached.contains(TestBackend.LOG_ID));

        screen.findViewById(R.id.btn_talentviu_start_next).performClick();
        Intent intro = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(1, intro.getIntExtra("type", 0));
        assertEquals(TestBackend.CODE, intro.getStringExtra("digitalInterviewCode"));
        // The intro receives exactly the cached JSON, so later screens read the same questions.
        assertEquals(cached, intro.getStringExtra("questionJson"));
    }

    @Test
    public void unknownCodeShowsTheServersError() throws Exception {
        submit("NOPE");
        // The error arrives as a toast after the request completes, and its text is the server's
        // message.
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No interview has this code.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.rel_talentviu_start).getVisibility());
    }

    @Test
    public void demoShowsTheDemoFiguresAndStartsAPractice() {
        // The demo figures are set by the click itself, with no wait and no server call needed.
        screen.findViewById(R.id.tv_demo).performClick();
        assertEquals("This interview has 4 questions.", text(R.id.tv_questionCount));
        assertEquals("You have up to 8 minutes of recording in all.", text(R.id.tv_content_two));
        assertEquals("Set aside about 60 minutes for the whole interview.", text(R.id.tv_content_three));
        screen.findViewById(R.id.btn_talentviu_start_next).performClick();
        Intent intro = shadowOf(screen).getNextStartedActivity();
        assertEquals(0, intro.getIntExtra("type", 1));
        // A practice sends no questionJson, which leaves the question screen on its built-in
        // questions.
        assertNull(intro.getStringExtra("questionJson"));
    }
}
