/*
 * Checks that an asset exists by opening it and closing the stream at once.
 */
package com.jalnoren.helper;

import android.content.Context;

import java.io.InputStream;

/**
 * Describe:assets 资源检查。
 */
public class ResourceUtils {

    /**
     * True when the asset can be opened, e.g. "res/img/xx/g/recommend/a.png".
     */
    public static boolean isAssetExists(Context context, String assetPath) {
        if (assetPath == null || assetPath.length() == 0) {
            return false;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            return true;
        } catch (Exception e) {
            // Any failure to open the asset, such as a missing file, counts as absent.
            return false;
        } finally {
            // Also runs after the return true, so the probe stream is never left open; in is null
            // when open failed.
            FileUtils.closeQuietly(in);
        }
    }

    /**
     * The same job as isAssetExists under a shorter name.
     */
    public static boolean assetExists(Context context, String assetPath) {
        return isAssetExists(context, assetPath);
    }
}
