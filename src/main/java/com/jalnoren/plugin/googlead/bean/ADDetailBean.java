/*
 * Holds one self-ad entry that Gson fills from a position's list JSON and later writes back into
 * the cached list. Every server value is a String, so counts and times such as showNum, startTime
 * and endTime arrive as text and must be parsed by whoever reads them. Only image, adType and the
 * four local path fields have setters. Those are the only values that can change after parsing;
 * the rest stay as the JSON gave them.
 */
package com.jalnoren.plugin.googlead.bean;

/**
 * One self-ad of the server list (the zip's JSON "common" array). Kept through Gson in SpUtil
 * ("G_selfad_<position>"), so the local fields (localImagePath, folderPath, relativePath,
 * fileName) travel with the cached list.
 */
public class ADDetailBean {

    /**
     * Gson matches these fields to JSON keys by name, so renaming one drops that value from the
     * parsed reply and from the cached copy.
     */
    private String id;
    private String ident;
    private String updateTime;
    private String appKey;
    private String appName;
    private String image;
    private String verticalImage;
    private String startTime;
    private String endTime;
    /**
     * Kept as text, and a missing key leaves it null rather than zero.
     */
    private String showNum;
    private String adType;
    private String openUrl;
    private String openType;
    private String mediaType;
    private String mediaAge;
    private String vertiserId;
    private String exposureUrl;
    private String clickUrl;
    private String logoName;
    private String logoZip;
    /**
     * The server does not send these. They stay null after parsing until a setter runs, and they
     * are then stored with the rest of the bean, so a reloaded cache still knows where the files
     * were put.
     */
    private String localImagePath;
    private String folderPath;
    private String relativePath;
    private String fileName;

    public String getId() {
        return id;
    }

    public String getIdent() {
        return ident;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVerticalImage() {
        return verticalImage;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getShowNum() {
        return showNum;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getOpenType() {
        return openType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMediaAge() {
        return mediaAge;
    }

    public String getVertiserId() {
        return vertiserId;
    }

    public String getExposureUrl() {
        return exposureUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getLogoName() {
        return logoName;
    }

    public String getLogoZip() {
        return logoZip;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
