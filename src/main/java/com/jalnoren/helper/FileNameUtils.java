/*
 * Derives file names from URLs by cutting strings only, with no URL parsing or decoding, so
 * percent-escapes stay as they are.
 */
package com.jalnoren.helper;

/**
 * Describe:从下载地址取文件名。getFileName 不带后缀（下载完成后由 DownloadManager2 加上），
 * getFileNameFromUrl 带后缀，所以 getFileNameFromUrl(u) == getFileName(u) + getSuffix(...)。
 */
public class FileNameUtils {

    /**
     * The last path segment with its extension, query and fragment dropped:
     * "http://h/a/b.zip?x=1" gives "b".
     */
    public static String getFileName(String url) {
        String name = getFileNameFromUrl(url);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name with only a leading dot whole: ".cfg" stays ".cfg".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The last path segment with its extension: "http://h/a/b.png?x=1" gives "b.png".
     */
    public static String getFileNameFromUrl(String url) {
        String path = url;
        // The query is cut before the fragment. A URL ending in "/" gives "", and one with no "/"
        // is returned whole.
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The extension with its dot ("b.png" gives ".png"), or "" when there is none.
     */
    public static String getSuffix(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        // A dot before the last slash does not count: "a.b/c" gives "".
        return dot >= 0 && dot > name.lastIndexOf('/') ? name.substring(dot) : "";
    }

    /**
     * Replaces the characters a file name cannot hold with '_'; a plain name is kept as it is.
     */
    public static String encodeFileName(String name) {
        // Each of \ / : * ? " < > | becomes '_', so "a:b?c" gives "a_b_c"; null stays null.
        return name == null ? null : name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
