// Stand-in for the maker's push SDK behind "JalnorenPush": registers locally and creates the notification channel.
package com.jalnoren.plugin.jalnorenpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.helper.AppLog;
import com.jalnoren.modules.api.JalnorenPushService;

public class PluginJalnorenPush extends BasePlugin implements JalnorenPushService {
    /** The activity a push opens, as package/class; null until registered. */
    private String target;

    @Override
    public void registerPush(String packageName, String className, String channelId, String channelName) {
        target = packageName + "/" + className;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(
                    new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
        }
        AppLog.testLog("JalnorenPush stand-in: registered, pushes open " + target + " on channel " + channelId);
    }
}
