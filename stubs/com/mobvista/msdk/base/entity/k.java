// Stand-in for the Mobvista MSDK's stored campaign/install record (obfuscated com.mobvista.msdk.base.entity.k).
package com.mobvista.msdk.base.entity;

public class k {

    private int type;
    private long time;
    private String packageName;

    public void a(int type) {
        this.type = type;
    }

    public void a(long time) {
        this.time = time;
    }

    public void a(String packageName) {
        this.packageName = packageName;
    }

    public int b() {
        return type;
    }

    public long c() {
        return time;
    }

    public String d() {
        return packageName;
    }
}
