// Stand-in for the Baidu store update SDK (3D build) behind "BaiduUpdateFor3D": same store stand-in as QihooUpdate.
package com.jalnoren.plugin.baiduupdatefor3d;

import com.jalnoren.plugin.qihooupdate.PluginQihooUpdate;

public class PluginBaiduUpdateFor3D extends PluginQihooUpdate {
}
