/*
 * A plain holder whose getters return the fields as stored, with no defaults, so an absent value
 * reads as null. The image path, the link and the two monitor lists can be replaced after the bean
 * is built; the other fields have no setters.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * A media ad as the JalnorenAd service hands it out (getADData) and as download extras carry it:
 * its type and position, the banner image and landing link, the app it promotes, and the
 * impression (pm) and click (cm) monitor URLs.
 */
public class ADMediaBean {

    private String adType;
    private String adPos;
    private String position;
    private String blockInfo;
    private String appId;
    private String appKey;
    private String appImagePath;
    private String appLink;
    /**
     * setPm and setCm store the list passed in, without copying it.
     */
    private List<String> pm;
    private List<String> cm;

    public String getAdType() {
        return adType;
    }

    public String getAdPos() {
        return adPos;
    }

    public String getPosition() {
        return position;
    }

    public String getBlockInfo() {
        return blockInfo;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppImagePath() {
        return appImagePath;
    }

    public void setAppImagePath(String appImagePath) {
        this.appImagePath = appImagePath;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public void setPm(List<String> pm) {
        this.pm = pm;
    }

    public void setCm(List<String> cm) {
        this.cm = cm;
    }
}
