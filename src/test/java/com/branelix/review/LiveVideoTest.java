/*
 * Robolectric tests of the live-interview code screen against a local test server. A known code
 * shows the start panel and launches the call with the meeting ids. An unknown code shows the
 * server's error text, and a non-JSON reply leaves the entry untouched. Each test starts its own
 * server and stops it afterwards.
 */
package com.branelix.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branelix.review.activity.activity.LiveVideoActivity;
import com.branelix.review.activity.activity.VideoChatViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {
    private StandInServer server;
    private LiveVideoActivity screen;

    @Before
    public void open() throws Exception {
        server = TestBackend.start(0);
        screen = Robolectric.buildActivity(LiveVideoActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Enters a nine-character code three characters at a time and checks that filling a box moves
     * focus to the next; for 999999999 the boxes get 999, 999 and 999.
     */
    private void type(String code) {
        EditText first = screen.findViewById(R.id.et_input_01);
        first.requestFocus();
        first.setText(code.substring(0, 3));
        assertTrue(screen.findViewById(R.id.et_input_02).hasFocus());
        ((EditText) screen.findViewById(R.id.et_input_02)).setText(code.substring(3, 6));
        assertTrue(screen.findViewById(R.id.et_input_03).hasFocus());
        ((EditText) screen.findViewById(R.id.et_input_03)).setText(code.substring(6));
        screen.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void knownCodeShowsTheStartPanelAndStartOpensTheCall() throws Exception {
        type(TestBackend.LIVE_CODE);
        // The lookup finishes asynchronously, so the test polls until the start panel appears.
        TestBackend.waitFor(() -> screen.findViewById(R.id.rel_livevideostart).getVisibility() == View.VISIBLE);
        assertEquals("Your live interview with Acme for Tester is ready.",
                ((TextView) screen.findViewById(R.id.tv_start_text)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.rel_livevideo).getVisibility());

        screen.findViewById(R.id.btn_next_start).performClick();
        // The call intent carries the channel, dynamic key, log id and details id from the
        // server's meeting data.
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoChatViewActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("room1", call.getStringExtra("ecHANEL"));
        assertEquals("dk", call.getStringExtra("dynamicKey"));
        assertEquals("L1", call.getStringExtra("logId"));
        assertEquals("D1", call.getStringExtra("detailsId"));
    }

    @Test
    public void anErrorPageInsteadOfAnAnswerLeavesTheCodeEntryAsItIs() throws Exception {
        // Replaces the backend with a server on the same port that answers 200 with an HTML page.
        // DataHelper.post rejects that page as non-JSON and turns it into null.
        server.stop();
        HttpServer errorPage = HttpServer.create(new InetSocketAddress("127.0.0.1", TestBackend.routeToStandIn()), 0);
        AtomicBoolean asked = new AtomicBoolean();
        errorPage.createContext("/", exchange -> {
            byte[] page = "<html>Bad gateway</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
            asked.set(true);
        });
        errorPage.start();
        try {
            type(TestBackend.LIVE_CODE);
            // Waits until the page has been served and no AsyncTask worker is running, so the null
            // result has been handled before the checks.
            TestBackend.waitFor(() -> asked.get() && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
            // A failed lookup neither hides the code entry nor reveals the start button.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_livevideo).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.btn_next_start).getVisibility());
        } finally {
            errorPage.stop(0);
        }
    }

    @Test
    public void unknownCodeShowsTheServersError() throws Exception {
        type("999999999");
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the Error text the server sent for an unknown code.
        assertEquals("No live interview has this code.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_next_start).getVisibility());
    }
}
