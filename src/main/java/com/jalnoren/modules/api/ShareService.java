package com.jalnoren.modules.api;

import com.jalnoren.listeners.ShareListener;

public interface ShareService {

    void init();

    boolean isSupported(int platform);

    /**
     * shareText returns no result; shareLink and shareImages report through ShareListener.
     */
    void shareText(int type, String str, String str2, String str3, String str4);

    void shareLink(String str, String str2, String str3, String str4, int type, ShareListener callback);

    void shareImages(int[] types, String str, String str2, String str3, String str4, ShareListener callback);
}
