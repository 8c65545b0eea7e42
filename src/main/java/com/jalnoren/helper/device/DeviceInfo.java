/*
 * Collects device identifiers and descriptive strings. getDeviceUniqueId joins an IMEI, the wlan0
 * MAC address and brand/model into one key. It backs up the MAC through MacPrefs, so a later call
 * that finds none can reuse the saved value. getDeviceInfo builds a pipe-separated report from a
 * WifiManager MAC, the app version name and Build fields.
 */
package com.jalnoren.helper.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.jalnoren.app.App;
import com.jalnoren.helper.AdManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Describe:设备信息类
 */
public class DeviceInfo {

    /**
     * 获取唯一标识 添加SharedPreferences是为了应对不能正常去mac地址情况，保证唯一性
     */
    public static String getDeviceUniqueId(Context context) {

        // "-1" marks an IMEI or MAC that could not be read.
        String imei = "-1", mac = "-1";
        String deviceName = Build.BRAND + "_" + Build.MODEL;

        try {
            // Each call saves a non-empty MAC. A null or empty one falls back to the saved copy,
            // or to the literal "null" if nothing is saved, and an exception from the interface
            // lookup gives "-1".
            mac = getWlanMacAddress();
            //备份mac地址
            if (mac != null && !"".equals(mac)) {
                MacPrefs.saveString(context, "mac"
                        , mac);
            } else {
                //获取不到mac地址时读取备份，没有备份则为"null"
                mac = MacPrefs.getString(context, "mac",
                        "null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            mac = "-1";
        }

        try {
            final TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null) {
                // Without phone-state permission getDeviceId throws SecurityException; the
                // exception is caught, so imei stays "-1". A null return would appear as "null" in
                // the result.
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: IMEI "-1", MAC "0A:FF", brand "Acme" and model "X 1" give "-1_0A:FF_Acme_X1",
        // because spaces are removed from the brand/model part.
        return imei + "_" + mac + "_" + deviceName.replace(" ", "");
    }

    /**
     * 获取设备mac地址（wlan0网卡）
     */
    public static String getWlanMacAddress() throws SocketException {
        String mac = null;

        // Walks every interface but keeps only the one named "wlan0"; it returns null when there
        // is no such interface or it has no hardware address.
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        while (interfaces.hasMoreElements()) {
            NetworkInterface ni = interfaces.nextElement();
            byte[] address = ni.getHardwareAddress();
            if (address != null && address.length != 0) {
                StringBuilder buf = new StringBuilder();
                for (byte b : address) {
                    // %02X prints each byte as two upper-case hex digits, reading negative bytes
                    // as unsigned, so bytes 0x0A and 0xFF build "0A:FF:" before the trailing colon
                    // is dropped.
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }

                final String qualifiedMac = buf.toString();

                if (ni.getName().equals("wlan0")) {
                    mac = qualifiedMac;
                }
            }
        }
        return mac;
    }


    /**
     * 获取设备机器信息
     */
    public static String getDeviceInfo() {
        // mac地址 | 版本名称 | 型号 | 系统名 | 系统版本 | 设备品牌 | 详细的Build信息

        String mac = getWifiMacFromManager();
        String version = getAppVersionName();
        String model = Build.MODEL;
        String system = "android";
        String systemVersion = android.os.Build.VERSION.RELEASE;
        String brand = Build.BRAND;

        StringBuilder builder = new StringBuilder();
        // Fields, in order: MAC, version name, model, "android", OS release and brand, followed by
        // the detailed Build block; a null MAC is appended as "null".
        builder.append(mac)
                .append("|")
                .append(version)
                .append("|")
                .append(model)
                .append("|")
                .append(system)
                .append("|")
                .append(systemVersion)
                .append("|")
                .append(brand)
                .append("|");

        // Each entry has the form "NAME value|", so the whole report ends with a pipe.
        String detailDeviceInfo =
                "PRODUCT " + Build.PRODUCT + "|" +
                        "BOARD " + android.os.Build.BOARD + "|" +
                        "BOOTLOADER " + android.os.Build.BOOTLOADER + "|" +
                        "BRAND " + android.os.Build.BRAND + "|" +
                        "CPU_ABI " + android.os.Build.CPU_ABI + "|" +
                        "CPU_ABI2 " + android.os.Build.CPU_ABI2 + "|" +
                        "DEVICE " + Build.DEVICE + "|" +
                        "DISPLAY " + android.os.Build.DISPLAY + "|" +
                        "FINGERPRINT " + android.os.Build.FINGERPRINT + "|" +
                        "HARDWARE " + android.os.Build.HARDWARE + "|" +
                        "HOST " + android.os.Build.HOST + "|" +
                        "ID " + Build.ID + "|" +
                        "MANUFACTURER " + Build.MANUFACTURER + "|" +
                        "MODEL " + Build.MODEL + "|" +
                        "PRODUCT " + Build.PRODUCT + "|" +
                        "RADIO " + Build.RADIO + "|" +
                        "SERIAL " + Build.SERIAL + "|" +
                        "TAGS " + Build.TAGS + "|" +
                        "TIME " + Build.TIME + "|" +
                        "TYPE " + Build.TYPE + "|" +
                        "USER " + Build.USER + "|";
        builder.append(detailDeviceInfo);

        return builder.toString();

    }

    /**
     * 通过WifiManager获取设备mac地址
     */
    public static String getWifiMacFromManager() {
        String mac = "";

        // Returns null when AdManager.isNoAd() is true; a missing WifiManager, missing connection
        // info or missing MAC address each give "".
        if (AdManager.isNoAd()) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) App.get().
                getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return mac;
        }
        WifiInfo info = null;
        return (info = wifiManager.getConnectionInfo()) == null ? mac : (info.getMacAddress() == null ? "" : info.getMacAddress());

    }

    /**
     * 获取应用的版本名
     */
    public static String getAppVersionName() {
        String versionName = "";
        try {
            // Reads the version name of this app's own package; a NameNotFoundException is only
            // logged, and "" is returned.
            versionName = App.get().getPackageManager().getPackageInfo(App.get().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void vibrate2() {
        // Vibrates for 40 ms. App sets currentContext at start and to the attached activity.
        Vibrator vibrator = (Vibrator) App.get().currentContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(40);
    }

}
