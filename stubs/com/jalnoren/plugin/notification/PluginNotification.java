// Stand-in for the maker's notification SDK behind "Notification": cancels the app's posted notifications.
package com.jalnoren.plugin.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.modules.api.Readiness;

public class PluginNotification extends BasePlugin implements Readiness {

    /** NotificationProxy.cancelNotification. */
    @Override
    public void onReady() {
        NotificationManager manager = (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
