/*
 * Reacts to a package-install event by checking a config value and queuing an install report for
 * the added package. The constructor registers packageListener with an event source. When its a()
 * callback fires, it takes the package name from the intent, reads currentConfig, reads or stores
 * a local entry for that package and posts messages to a main-looper handler. That handler either
 * calls c().a or builds and sends an InstallReporter report, so reporting runs on the main thread.
 */
package com.obsadex.receiver;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obsadex.tracking.report.InstallReporter;
import com.mobvista.msdk.MobVistaConstans;
import com.mobvista.msdk.b.c;
import com.mobvista.msdk.base.c.h;
import com.mobvista.msdk.base.c.o;
import com.mobvista.msdk.base.entity.k;

import java.util.ArrayList;
import java.util.List;

public final class InstallReceiver {
    private final int msgFetch = 1;
    private final int msgReport = 2;
    private com.mobvista.msdk.base.common.e.b_2 eventSource;
    private Intent intent;

    /**
     * Runs on the main looper; both message kinds are handled here, and any Throwable is
     * swallowed, printed only when DEBUG is set.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case msgFetch:
                        new c().a(com.mobvista.msdk.base.b.a_2.d().i(),
                                com.mobvista.msdk.base.b.a_2.d().k(),
                                com.mobvista.msdk.base.b.a_2.d().l());
                        break;
                    case msgReport:
                        // packageName is null when the intent was not PACKAGE_ADDED, so such
                        // messages carry no obj and produce no report.
                        if (msg.obj != null && msg.obj instanceof String) {
                            String packageName = msg.obj.toString();
                            if (TextUtils.isEmpty(packageName)) {
                                return;
                            }
                            InstallReporter report = new InstallReporter(com.mobvista.msdk.base.b.a_2.d().i());
                            report.setType("2");
                            report.setInstallFlag(msg.arg1);
                            List<String> installedList = new ArrayList<String>();
                            installedList.add(packageName);
                            report.report(installedList, "");
                        }
                        break;
                }
            } catch (Throwable e) {
                if (MobVistaConstans.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    };
    private com.mobvista.msdk.base.common.e.a_2 packageListener = new com.mobvista.msdk.base.common.e.a_2() {
        @Override
        public final void a() {
            try {
                String packageName = null;
                // A null intent or another action skips extraction and continues with packageName
                // null.
                if (intent != null && "android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
                    Uri data = intent.getData();
                    if (data != null) {
                        // For a URI such as package:com.example.app, the scheme-specific part is
                        // com.example.app.
                        packageName = data.getSchemeSpecificPart();
                    }
                    if (TextUtils.isEmpty(packageName)) {
                        return;
                    }
                }

                com.mobvista.msdk.b.b_2.a();
                com.mobvista.msdk.b.a_2 currentConfig = com.mobvista.msdk.b.b_2.b(com.mobvista.msdk.base.b.a_2.d().k());
                // When nothing is found for the key, the value from b_2.b() is used and msgFetch
                // is queued; if that also yields null, the next line throws and the outer catch
                // ends the callback.
                if (currentConfig == null) {
                    com.mobvista.msdk.b.b_2.a();
                    currentConfig = com.mobvista.msdk.b.b_2.b();
                    handler.sendEmptyMessage(msgFetch);
                }
                // Nothing is stored or reported unless currentConfig.a() returns 1.
                if ( 1 == currentConfig.a()) {
                    try {
                        k install = o.a(h.a(com
                                .mobvista.msdk.base.b.a_2.d().i()))
                                .a(packageName);
                        long APK_VALIDATE_TIME = 120000L;
                        long curTime = System.currentTimeMillis();
                        boolean isNew = false;
                        if (null != install) {
                            long diffTime = curTime - install.c();
                            // Windows are 120000 ms (2 minutes) and 604800000 ms (7 days). An
                            // entry stored 5 minutes ago gives diffTime 300000, so isNew is true;
                            // one from 30 seconds ago is new only if b() is 2; one from 8 days ago
                            // is never new.
                            if ((diffTime > APK_VALIDATE_TIME || install.b() == 2)
                                    && diffTime <= 604800000L) {
                                isNew = true;
                            }
                        } else {
                            // With no stored entry, a new one is saved with the current time and
                            // isNew stays false, so the first report for a package sends flag 0.
                            k record = new k();
                            record.a(3);
                            record.a(curTime);
                            record.a(packageName);
                            o.a(h.a(com
                                    .mobvista.msdk.base.b.a_2.d().i()))
                                    .a(record);
                        }
                        Message msg = new Message();
                        msg.what = msgReport;
                        msg.obj = packageName;
                        msg.arg1 = (isNew ? 1 : 0);
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        if (MobVistaConstans.DEBUG) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Throwable e) {
                if (MobVistaConstans.DEBUG) {
                    e.printStackTrace();
                }
            }
        }

        // The event source's second callback is ignored.
        @Override
        public final void b() {
        }
    };

    public InstallReceiver(Intent intent) {
        this.eventSource = new com.mobvista.msdk.base.common.e.b_2(com.mobvista.msdk.base.b.a_2.d().i());
        this.intent = intent;
        if (eventSource != null) {
            // The receiver does nothing further until the event source calls packageListener.a().
            eventSource.b(packageListener);
        }
    }
}
