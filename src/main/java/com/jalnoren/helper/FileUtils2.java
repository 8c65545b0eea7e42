package com.jalnoren.helper;

import com.jalnoren.app.App;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Describe:流关闭与 assets 文本读取。
 */
public class FileUtils2 {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * The whole asset as UTF-8 text, or null when it cannot be read.
     */
    public static String readAssetText(String assetPath) {
        InputStream in = null;
        try {
            in = App.get().getAssets().open(assetPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            AppLog.error("readAssetText " + assetPath + " " + e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }
}
