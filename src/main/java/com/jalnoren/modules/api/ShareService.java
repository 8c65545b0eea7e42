/*
 * Declares sharing of text, links and images; only the link and image calls report back through a
 * ShareListener.
 */
package com.jalnoren.modules.api;

import com.jalnoren.listeners.ShareListener;

public interface ShareService {

    void init();

    boolean isSupported(int platform);

    void shareText(int type, String title, String text, String url, String image);

    void shareLink(String title, String text, String url, String image, int type, ShareListener callback);

    /**
     * Takes several platform types at once as an int array.
     */
    void shareImages(int[] types, String title, String text, String url, String image, ShareListener callback);
}
