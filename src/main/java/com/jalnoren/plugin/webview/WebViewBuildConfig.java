/*
 * Holds fixed build constants for the webview plugin library: a release build with debugging off,
 * no flavor, version 1.0, code 1.
 */
package com.jalnoren.plugin.webview;

public final class WebViewBuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.jalnoren.plugin.webview";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
