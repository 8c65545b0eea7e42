// Stand-in for the Mobvista MSDK's controller singleton (obfuscated com.mobvista.msdk.base.b.a): context, app id, app key.
package com.mobvista.msdk.base.b;

import android.content.Context;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private Context context;
    private String appId;
    private String appKey;

    public static a_2 d() {
        return INSTANCE;
    }

    /** What the SDK's init is given. */
    public void a(Context context, String appId, String appKey) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
    }

    public Context i() {
        return context;
    }

    public String k() {
        return appId;
    }

    public String l() {
        return appKey;
    }
}
