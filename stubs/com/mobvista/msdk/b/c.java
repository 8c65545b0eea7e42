// Stand-in for the Mobvista MSDK's settings fetch (obfuscated com.mobvista.msdk.b.c); no SDK server, so it stores the defaults.
package com.mobvista.msdk.b;

import android.content.Context;

public class c {

    public void a(Context context, String appId, String appKey) {
        b_2.put(appId, b_2.b());
    }
}
