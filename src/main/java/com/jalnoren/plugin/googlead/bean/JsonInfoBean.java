/*
 * Gson target for one list-reply entry, plus three local fields that are set after parsing.
 */
package com.jalnoren.plugin.googlead.bean;

/**
 * One entry of the list reply: the zip to fetch ("file", relative to the file base URL) and its
 * "updatetime"; the local folder fields are filled in by SelfAdManager.
 */
public class JsonInfoBean {

    private String file;
    /**
     * Lower-case to match the reply's "updatetime" key; a differently cased field name would stay
     * null.
     */
    private String updatetime;
    /**
     * Filled only through the setters, never by the reply; fileName has no getter in this class.
     */
    private String relativePath;
    private String folderPath;
    private String fileName;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
