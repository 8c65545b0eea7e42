// Stand-in for the Mobvista MSDK's background task type (obfuscated com.mobvista.msdk.base.common.e.a).
package com.mobvista.msdk.base.common.e;

public abstract class a_2 {

    /** The work. */
    public abstract void a();

    /** Called when the task is cancelled. */
    public abstract void b();
}
