// Stand-in for the Mobvista MSDK's task runner (obfuscated com.mobvista.msdk.base.common.e.b); runs a task at once.
package com.mobvista.msdk.base.common.e;

import android.content.Context;

public class b_2 {

    private final Context context;

    public b_2(Context context) {
        this.context = context;
    }

    public void b(a_2 task) {
        task.a();
    }
}
