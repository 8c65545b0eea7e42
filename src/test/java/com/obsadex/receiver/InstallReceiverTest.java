/*
 * Checks that an InstallReceiver built from a package-added intent sends exactly one
 * InstallReporter of type "2" naming the package, with installFlag set by whether a matching
 * record was stored first. receive clears the static SENT list, idles the main looper so the
 * report is sent, and asserts on it.
 */
package com.obsadex.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.mobvista.msdk.base.c.h;
import com.mobvista.msdk.base.c.o;
import com.mobvista.msdk.base.entity.k;
import com.obsadex.tracking.report.InstallReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {

    private InstallReporter receive(String pkg) {
        InstallReporter.SENT.clear();
        new InstallReceiver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, InstallReporter.SENT.size());
        InstallReporter sent = InstallReporter.SENT.get(0);
        assertEquals("2", sent.type);
        assertEquals(pkg, sent.packages.get(0));
        return sent;
    }

    @Test
    public void reportsInstalledPackageFlaggedNewOnlyForRecordedCampaign() {
        // no record of the package: reported with flag 0, and a record is kept
        assertEquals(0, receive("com.example.plain").installFlag);
        // After the unrecorded install, looking up the package returns a record whose b() is 3.
        assertEquals(3, o.a(h.a(RuntimeEnvironment.getApplication())).a("com.example.plain").b());

        // a campaign install (type 2) the SDK recorded: reported as new
        k record = new k();
        record.a(2);
        record.a(System.currentTimeMillis());
        record.a("com.example.promoted");
        // The record is stored before the broadcast, so the later install matches it and gets flag
        // 1.
        o.a(h.a(RuntimeEnvironment.getApplication())).a(record);
        assertEquals(1, receive("com.example.promoted").installFlag);
    }
}
