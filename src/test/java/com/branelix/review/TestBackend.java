package com.branelix.review;

import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server on the port of the app's serverUrl, with the tests' own data. */
final class TestBackend {
    static final String CODE = "T3ST42";
    static final String LOG_ID = "log-7";
    static final String LIVE_CODE = "123456789";

    static StandInServer start(int severity) throws Exception {
        return start(severity, RuntimeEnvironment.getApplication().getString(R.string.userToken));
    }

    /** With a userToken other than the app's, every endpoint that checks it refuses the app. */
    static StandInServer start(int severity, String userToken) throws Exception {
        int port = routeToStandIn();
        Path data = Files.createTempFile("backend", ".json");
        Files.write(data, ("{\"userToken\":\"" + userToken + "\","
                + "\"version\":{\"Version\":\"2.1.0\",\"Severity\":" + severity + ",\"Message\":\"Please update\"},"
                + "\"interviews\":[{\"code\":\"" + CODE + "\",\"digitalInterviewLogId\":\"" + LOG_ID + "\","
                + "\"applicantName\":\"Ada\",\"companyName\":\"Acme\",\"positionName\":\"Tester\",\"questions\":["
                + "{\"questionId\":\"1\",\"questionDesc\":\"First question\"},{\"questionId\":\"2\",\"questionDesc\":\"Second question\"}]}],"
                + "\"liveInterviews\":[{\"code\":\"" + LIVE_CODE + "\",\"companyName\":\"Acme\",\"positionName\":\"Tester\","
                + "\"logId\":\"L1\",\"detailsId\":\"D1\",\"channelId\":\"room1\",\"vendorKey\":\"vk\",\"DynamicKey\":\"dk\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        return StandInServer.start(port, data);
    }

    /**
     * Returns the port of the app's serverUrl, and points the storage SDK's fixed upload hosts at
     * it through the JVM proxy setting, with the SDK's upload-log collector off.
     */
    static int routeToStandIn() {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.serverUrl)).getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        com.qiniu.android.collect.Config.isRecord = false;
        com.qiniu.android.collect.Config.isUpload = false;
        return port;
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
