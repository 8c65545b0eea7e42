// Stand-in for the Mobvista MSDK's database helper (obfuscated com.mobvista.msdk.base.c.h); records are kept in memory.
package com.mobvista.msdk.base.c;

import android.content.Context;

import com.mobvista.msdk.base.entity.k;

import java.util.HashMap;
import java.util.Map;

public class h {

    private static final h INSTANCE = new h();

    final Map<String, k> records = new HashMap<>();

    public static h a(Context context) {
        return INSTANCE;
    }
}
