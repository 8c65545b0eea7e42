// Stand-in for the ad SDK's install tracking report (com.obsadex.tracking.report.InstallReporter); keeps the reports it sends.
package com.obsadex.tracking.report;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InstallReporter {

    /** Every report sent, in order. */
    public static final List<InstallReporter> SENT = Collections.synchronizedList(new ArrayList<InstallReporter>());

    private final Context context;
    public String type;
    public int installFlag;
    public List<String> packages;
    public String extra;

    public InstallReporter(Context context) {
        this.context = context;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setInstallFlag(int installFlag) {
        this.installFlag = installFlag;
    }

    public void report(List<String> packages, String extra) {
        this.packages = new ArrayList<>(packages);
        this.extra = extra;
        SENT.add(this);
    }
}
