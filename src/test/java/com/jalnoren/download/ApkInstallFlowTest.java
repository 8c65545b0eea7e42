/*
 * Drives the APK path end to end under Robolectric. AdDownloadReporter queues a request with the
 * system DownloadManager, and the completion broadcast starts the installer only for a successful
 * download. The app's content provider then serves the file, and a PACKAGE_ADDED broadcast deletes
 * the APK, records the package and sends one install report. ApkDownloader and ApkInstallManager
 * are registered before the downloads so their receivers hear these broadcasts, and are released
 * at the end. A second test checks that listeners given with each download are kept apart.
 */
package com.jalnoren.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;

import com.jalnoren.ads2.AdDownloadReporter;
import com.obsadex.tracking.report.InstallReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApkInstallFlowTest {

    /**
     * Used both as the request title and as the file name, so the installer's file is PKG plus
     * ".apk".
     */
    private static final String PKG = "com.example.game";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends the completion broadcast for one download id and idles the main looper so receivers
     * run before the test checks. The shadow numbers requests from 0, so the first request is 0
     * and the retry is 1.
     */
    private void complete(long id) {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void systemDownloadLaunchesInstallerAndPackageAddedReportsAndDeletesApk() throws Exception {
        // SENT keeps reports across tests, so it is cleared to count only this install.
        InstallReporter.SENT.clear();
        // what FrameworkActivity registers
        ApkDownloader.getInstance().init();
        ApkInstallManager.getInstance().register();
        String url = "http://127.0.0.1:18780/files/apks/" + PKG + ".apk";
        ShadowDownloadManager system = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));

        AdDownloadReporter.getInstance().startDownload(url, PKG);
        assertEquals(1, system.getRequestCount());
        DownloadManager.Request failed = system.getRequest(0);
        assertEquals(PKG, shadowOf(failed).getTitle().toString());
        // the system announces a failed download as complete too: what it left is not installed
        Files.write(new File(shadowOf(failed).getDestination().getPath()).toPath(), new byte[100]);
        shadowOf(failed).setStatus(DownloadManager.STATUS_FAILED);
        complete(0);
        // No installer was started even though a file exists: the failed status, not the file,
        // decides.
        assertNull(shadowOf(app).getNextStartedActivity());

        // asked again, the failed download is started anew and this time the system delivers the file
        AdDownloadReporter.getInstance().startDownload(url, PKG);
        // The retry is a new request at index 1; the failed one is not reused.
        DownloadManager.Request request = system.getRequest(1);
        File apk = new File(shadowOf(request).getDestination().getPath());
        byte[] bytes = "PK apk bytes".getBytes("UTF-8");
        Files.write(apk.toPath(), bytes);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        complete(1);

        // The installer gets a content URI with read permission granted, so it can open a file
        // kept in the app's storage.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content", installer.getData().getScheme());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the app's own provider answers for the file the system downloaded
        try (Cursor c = app.getContentResolver().query(installer.getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The provider reports the APK's display name and its exact size: 12 bytes for the
            // written text.
            assertEquals(PKG + ".apk", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(bytes.length, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }

        // The package: URI carries the same name the download was started with, which is how the
        // install is matched to the downloaded APK.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(apk.exists());
        assertTrue(ApkInstallManager.getInstance().getInstalledPackages().contains(PKG));
        assertEquals(1, InstallReporter.SENT.size());
        assertEquals(PKG, InstallReporter.SENT.get(0).packages.get(0));
        // Releasing and unregistering undo the setup at the start of the test.
        ApkDownloader.getInstance().release();
        ApkInstallManager.getInstance().unregister();
    }

    @Test
    public void eachDownloadStartedWithAListenerReportsToThatListener() {
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        // Two downloads started back to back must each call onStart only on their own listener,
        // with the name given.
        AdDownloadReporter.getInstance().startDownloadWithListener(
                "http://127.0.0.1:18780/files/apks/a.apk", "a", "", "", recorder(first));
        AdDownloadReporter.getInstance().startDownloadWithListener(
                "http://127.0.0.1:18780/files/apks/b.apk", "b", "", "", recorder(second));
        assertEquals(Arrays.asList("a"), first);
        assertEquals(Arrays.asList("b"), second);
    }

    /** A listener that keeps the names of the downloads it is told have started. */
    private static DownloadListener2 recorder(List<String> started) {
        // onComplete and onError do nothing, since only starts are checked.
        return new DownloadListener2() {
            @Override
            public void onStart(DownloadInfo2 info) {
                started.add(info.getName());
            }

            @Override
            public void onComplete(DownloadInfo2 info) {
            }

            @Override
            public void onError(DownloadInfo2 info) {
            }
        };
    }
}
