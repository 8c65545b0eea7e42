/*
 * Decides whether the device is in the listed European region by matching an upper-cased
 * two-letter country code against a fixed set. getCountry prefers the SIM's country and falls back
 * to the default locale.
 */
package com.jalnoren.helper;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jalnoren.app.App;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Describe:地区判断。国家取 SIM 卡国家，没有 SIM 时取系统地区。
 */
public class RegionUtils {

    /** EU member states plus the EEA countries and the UK, where the GDPR rules apply. */
    private static final Set<String> EU_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB"));

    public static boolean isInEuRegion() {
        return EU_COUNTRIES.contains(getCountry());
    }

    private static String getCountry() {
        String country = null;
        try {
            TelephonyManager tm = (TelephonyManager) App.get().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getSimCountryIso();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Upper-cased with Locale.US, so "gb" becomes "GB" whatever the device locale; "" matches
        // no entry and gives false.
        return country == null ? "" : country.toUpperCase(Locale.US);
    }
}
