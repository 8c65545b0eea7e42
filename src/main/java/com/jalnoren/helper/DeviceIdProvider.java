/*
 * Delegates to DeviceInfo.getDeviceUniqueId with the application object, so DeviceInfo decides the
 * id's format.
 */
package com.jalnoren.helper;

import com.jalnoren.app.App;
import com.jalnoren.helper.device.DeviceInfo;

/**
 * Describe:设备标识。
 */
public class DeviceIdProvider {

    /**
     * The device's unique id as DeviceInfo builds it (imei_mac_BrandModel).
     */
    public static String getDeviceId() {
        return DeviceInfo.getDeviceUniqueId(App.get());
    }
}
