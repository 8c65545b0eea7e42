package com.jalnoren.f.proxy;

import com.jalnoren.listeners.ShareListener;
import com.jalnoren.modules.api.ShareService;

// 友盟分享
public class UmengShareProxy extends ServiceProxyBase {

    /**
     * "UmengShare" is looked up on every call. When it is absent, the share calls return without
     * doing anything.
     */
    public static void share(int p, String s, String s1, String s2, String s3) {
        ShareService shareService = lookupService("UmengShare");
        if (shareService == null) return;
        shareService.shareText(p, s, s1, s2, s3);
    }

    /**
     * With no service registered, the listener is never called, so anything waiting on it gets no
     * callback.
     */
    public static void shareWithListener(String s, String s1, String s2, String s3, int x, ShareListener listener) {
        ShareService shareService = lookupService("UmengShare");
        if (shareService == null) return;
        shareService.shareLink(s, s1, s2, s3, x, listener);
    }

    public static void shareToPlatforms(int[] platforms, String s, String s1, String s2, String s3, ShareListener listener) {
        ShareService shareService = lookupService("UmengShare");
        if (shareService == null) return;
        shareService.shareImages(platforms, s, s1, s2, s3, listener);
    }

    /**
     * Returns false when the share service is absent, so a missing plugin reads as an unsupported
     * platform.
     */
    public static boolean isPlatformInstalled(int p) {
        ShareService shareService = lookupService("UmengShare");
        return shareService != null && shareService.isSupported(p);
    }

    public static void clearShareState() {
        ShareService shareService = lookupService("UmengShare");
        if (shareService == null) return;
        shareService.init();
    }
}
