/*
 * Item of the interstitial list, built by Gson from the reply or through the constructor.
 */
package com.jalnoren.plugin.interstitial.download;

/**
 * One ad network of the interstitial waterfall: its advertiser type code (see AdNetworkNames),
 * the app and unit ids to init it with, and the ad format. The name is filled in once the item is
 * reached.
 */
public class AdItemBean {

    private String advertiserType;
    private String adAppId;
    private String adUnitId;
    private String adFormat;
    /**
     * transient, so Gson neither reads nor writes it; it is null after parsing until
     * setAdvertiserName runs.
     */
    private transient String advertiserName;

    /**
     * Leaves adAppId and adUnitId null, because only Gson parsing fills those.
     */
    public AdItemBean(String advertiserType, String adFormat) {
        this.advertiserType = advertiserType;
        this.adFormat = adFormat;
    }

    public String getAdvertiserType() {
        return advertiserType;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public void setAdvertiserName(String advertiserName) {
        this.advertiserName = advertiserName;
    }
}
