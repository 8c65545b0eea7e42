// Stand-in for the Umeng Share SDK behind "UmengShare": shares go out through the system share sheet.
package com.jalnoren.plugin.umengshare;

import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.listeners.ShareListener;
import com.jalnoren.modules.api.ShareService;

public class PluginUmengShare extends BasePlugin implements ShareService {
    private ShareListener listener;
    private int shares;

    /** UmengShareProxy.clearShareState, after the share keys were (re)loaded. */
    @Override
    public void init() {
        listener = null;
        shares = 0;
    }

    /** A platform counts as installed when some app takes a shared text. */
    @Override
    public boolean isSupported(int platform) {
        // Ignores platform: every platform gets one answer, where Umeng Share checks that
        // platform's own app.
        return !App.get().getPackageManager().queryIntentActivities(textIntent(""), 0).isEmpty();
    }

    @Override
    public void shareText(int type, String title, String text, String url, String image) {
        send(title, text + " " + url);
    }

    @Override
    public void shareLink(String title, String text, String url, String image, int type, ShareListener callback) {
        // The listener is stored but never called; Umeng Share reports results to it.
        listener = callback;
        send(title, text + " " + url);
    }

    @Override
    public void shareImages(int[] types, String title, String text, String url, String image, ShareListener callback) {
        listener = callback;
        send(title, text + " " + url);
    }

    private void send(String title, String body) {
        shares++;
        Intent chooser = Intent.createChooser(textIntent(body), title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.get().startActivity(chooser);
    }

    private static Intent textIntent(String body) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, body);
    }
}
