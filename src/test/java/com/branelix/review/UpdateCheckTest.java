/*
 * Robolectric tests of the version check LoginActivity runs when it opens, against a local server
 * that offers version 2.1.0 with the severity each test passes to TestBackend.start. Severity 1
 * shows a dialog whose Ignore button stores the offered version in the setting preferences.
 * Severity 2 hides Ignore, and its Update button either queues an APK download through
 * DownloadManager, whose completion broadcast starts the installer, or opens app details settings
 * when the downloads provider package is absent. Severity 0, or severity 1 with an installed
 * version name of 2.1, shows no dialog. With no active network, a dialog says a network is needed.
 */
package com.branelix.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.branelix.review.activity.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private StandInServer server;

    @After
    public void stopServer() {
        // Every test starts a server and assigns this field, so it is set by the time this runs.
        server.stop();
    }

    private AlertDialog openHomeAndWaitForDialog(int severity) throws Exception {
        server = TestBackend.start(severity);
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The dialog appears only after the server's reply, so the test waits for it instead of
        // reading it at once.
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void optionalUpdateCanBeIgnoredAndTheOfferedVersionIsStored() throws Exception {
        AlertDialog dialog = openHomeAndWaitForDialog(1);
        assertEquals("Please update", shadowOf(dialog).getMessage().toString());
        assertEquals("Ignore", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 2.1.0 is the Version field of TestBackend's data, stored once the user ignores the
        // offer.
        assertEquals("2.1.0", RuntimeEnvironment.getApplication()
                .getSharedPreferences("setting", Context.MODE_PRIVATE).getString("version", null));
    }

    @Test
    public void requiredUpdateOffersOnlyUpdateWhichDownloadsAndInstallsTheApk() throws Exception {
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        // Registering the downloads provider package makes DownloadManager count as present; the
        // third test leaves it out to reach the settings fallback.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloads);
        AlertDialog dialog = openHomeAndWaitForDialog(2);
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        // The app keeps the queued download's id in the download preferences, and the test reads
        // it back to find that request.
        long id = RuntimeEnvironment.getApplication().getSharedPreferences("download", Context.MODE_PRIVATE).getLong("id", -1);
        // The request is marked successful before the broadcast, so the completion handler's
        // status query sees success.
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The installer Intent is identified by the Android package archive MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void updateOpensTheDownloadManagerSettingsWhenItIsMissingOrDisabled() throws Exception {
        // This is the same required update, but without the downloads package, so Update leads to
        // the settings screen.
        openHomeAndWaitForDialog(2).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void currentVersionShowsNoDialog() throws Exception {
        server = TestBackend.start(0);
        LoginActivity home = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // There is no dialog to wait for, so a fixed 1.5 s lets the reply arrive before its
        // absence is checked.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(home.isFinishing());
    }

    @Test
    public void aShortInstalledVersionNameIsSentWhole() throws Exception {
        server = TestBackend.start(1);
        Context app = RuntimeEnvironment.getApplication();
        // The installed versionName is set to 2.1 before the screen opens, so the check uses that
        // value; with severity 1, no dialog may follow.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.1";
        Robolectric.buildActivity(LoginActivity.class).setup();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutNetworkADialogSaysSo() throws Exception {
        server = TestBackend.start(0);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat itself as offline; the dialog is already shown
        // after setup, so no wait is needed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(LoginActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_network_required),
                shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isShowing());
    }
}
