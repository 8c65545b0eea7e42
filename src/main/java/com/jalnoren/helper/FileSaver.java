/*
 * Deletes a file at an absolute path through FileUtils.deleteFile, which returns false for
 * directories.
 */
package com.jalnoren.helper;

/**
 * Describe:删除已保存的文件。
 */
public class FileSaver {

    public static boolean removeFile(String path) {
        return FileUtils.deleteFile(path);
    }
}
