// Stand-in for the Mobvista MSDK ad SDK's constants (com.mobvista.msdk.MobVistaConstans).
package com.mobvista.msdk;

public class MobVistaConstans {

    public static boolean DEBUG = false;
}
