/*
 * Constants describing this library build: release type, debug off, empty flavor, version code 1
 * and version name 1.0.
 */
package com.jalnoren.cocos2dx;

/**
 * 构建信息常量
 */
public final class BuildInfo {
    public static final boolean debug = false;
	public static final String buildType = "release";
	public static final String libraryPackageName = "com.jalnoren.cocos2dx";
	public static final String flavor = "";
    public static final int versionCode = 1;
	public static final String versionName = "1.0";
}
