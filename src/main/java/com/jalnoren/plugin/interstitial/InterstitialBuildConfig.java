/*
 * Compile-time constants for this library package: release build type with debugging off, an empty
 * flavor, version code 1 and version name 1.0.
 */
package com.jalnoren.plugin.interstitial;

/**
 * Build constants of the interstitial plugin.
 */
public final class InterstitialBuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.jalnoren.plugin.interstitial";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
