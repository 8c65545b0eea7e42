/*
 * Checks how DeviceInfo builds its unique id from IMEI, MAC, brand and model, and that vibrate2
 * gives a 40 ms vibration.
 */
package com.jalnoren.helper.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.jalnoren.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * The device id from its parts, and vibrate through App.currentContext.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void uniqueIdJoinsImeiMacAndBrandModel() throws Exception {
        App app = App.get();
        ShadowBuild.setBrand("Acme");
        ShadowBuild.setModel("Tab 10");
        // The MAC is saved under the "mac" key so the fallback has a value when there is no wlan0.
        MacPrefs.saveString(app, "mac", "0A:1B:2C:3D:4E:5F");
        // Without a wlan0 interface the saved MAC stands in; with one, its address is used.
        String wlan = DeviceInfo.getWlanMacAddress();
        String mac = wlan != null ? wlan : "0A:1B:2C:3D:4E:5F";

        // READ_PHONE_STATE is granted so the TelephonyManager device id set below is available.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // The parts are joined with '_', and the space is dropped from the model, so "Tab 10"
        // appears as "Tab10".
        assertEquals("356938035643809_" + mac + "_Acme_Tab10", DeviceInfo.getDeviceUniqueId(app));
    }

    @Test
    public void vibrateUsesTheContextAppSets() {
        DeviceInfo.vibrate2();
        Vibrator vibrator = (Vibrator) App.get().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(40, shadowOf(vibrator).getMilliseconds());
    }
}
