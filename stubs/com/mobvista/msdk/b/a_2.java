// Stand-in for the Mobvista MSDK's per-app settings object (obfuscated com.mobvista.msdk.b.a).
package com.mobvista.msdk.b;

public class a_2 {

    private final int installReport;

    public a_2(int installReport) {
        this.installReport = installReport;
    }

    /** The install-report switch: 1 means on. */
    public int a() {
        return installReport;
    }
}
