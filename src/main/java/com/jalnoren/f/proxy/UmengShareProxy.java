/*
 * Sends share requests to the share service. share and shareWithListener reach shareText and
 * shareLink, and shareToPlatforms passes its array of platform ints to shareImages.
 * isPlatformInstalled returns isSupported, or false when there is no service, and clearShareState
 * calls init. Calls made without a service are dropped, so a listener passed then is never invoked
 * from here.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.listeners.ShareListener;
import com.jalnoren.modules.api.ShareService;

// 友盟分享
public class UmengShareProxy extends ServiceProxyBase {

    public static void share(int platform, String title, String text, String url, String image) {
        ShareService shareService = lookupService("UmengShare");
        if (shareService == null) return;
        shareService.shareText(platform, title, text, url, image);
    }

    /**
     * The platform comes fifth here but first in share, and each method keeps that position in its
     * service call.
     */
    public static void shareWithListener(String title, String text, String url, String image, int platform, ShareListener listener) {
        ShareService shareService = lookupService("UmengShare");
        if (shareService == null) return;
        shareService.shareLink(title, text, url, image, platform, listener);
    }

    public static void shareToPlatforms(int[] platforms, String title, String text, String url, String image, ShareListener listener) {
        ShareService shareService = lookupService("UmengShare");
        if (shareService == null) return;
        shareService.shareImages(platforms, title, text, url, image, listener);
    }

    public static boolean isPlatformInstalled(int platform) {
        ShareService shareService = lookupService("UmengShare");
        return shareService != null && shareService.isSupported(platform);
    }

    public static void clearShareState() {
        ShareService shareService = lookupService("UmengShare");
        if (shareService == null) return;
        shareService.init();
    }
}
