/*
 * Wraps java.io.File to delete, test and create files and directories, resolves relative paths
 * against the AppConfig.Paths roots, and reads asset text. Failures come back as false or null
 * rather than as exceptions. closeQuietly logs close errors, and readAssetText uses it so the
 * stream is released on every path out.
 */
package com.jalnoren.helper;

import com.jalnoren.app.App;
import com.jalnoren.app.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Describe:文件工具。deleteFile/fileExists/deleteDir/createDir 取绝对路径；
 * exists 取相对 AppConfig.Paths.cacheDir 的路径（如 "/v922bbdata/…"），
 * dirExists 取相对 AppConfig.Paths.basePath 的路径（如 "wallad/"）。
 * 另有流关闭与 assets 文本读取。
 */
public class FileUtils {

    /**
     * True when a file (not a directory) was there and is now gone.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // A directory path returns false without deleting anything.
        return file.isFile() && file.delete();
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * The same job as isFileExists under a shorter name.
     */
    public static boolean fileExists(String path) {
        return isFileExists(path);
    }

    /**
     * Deletes the directory and everything under it.
     */
    public static boolean deleteDir(String path) {
        return path != null && deleteRecursively(new File(path));
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        // A directory that already exists counts as success; mkdirs also creates missing parents.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * A path relative to the cache directory, e.g. "/v922bbdata/startup1/".
     */
    public static boolean exists(String relativePath) {
        return new File(resolve(AppConfig.Paths.cacheDir, relativePath)).exists();
    }

    /**
     * A directory relative to the base directory, e.g. "wallad/".
     */
    public static boolean dirExists(String relativePath) {
        return new File(resolve(AppConfig.Paths.basePath, relativePath)).isDirectory();
    }

    private static String resolve(String base, String relativePath) {
        // Inserts a slash only when the relative path lacks one: base "/b" with "wallad/" gives
        // "/b/wallad/".
        return relativePath.startsWith("/") ? base + relativePath : base + "/" + relativePath;
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return false;
        }
        // Children must go first because File.delete fails on a non-empty directory; listFiles
        // returns null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Only the top-level result is returned; a child that failed to delete leaves the
        // directory non-empty, so this returns false.
        return file.delete();
    }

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
            // Reads in 4 KB chunks until read returns -1 and decodes once at the end, so
            // multi-byte characters split across chunks stay intact.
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
