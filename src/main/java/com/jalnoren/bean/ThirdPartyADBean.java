/*
 * Maps one third-party ad: three string lists (images, impression URLs, click URLs) and a single
 * landing page string, all read-only through getters.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * 第三方广告的返回：{"img":["..."],"pm":["展示监测url"],"cm":["点击监测url"],"lp":"落地页"}
 */
public class ThirdPartyADBean {
    private List<String> img;
    private List<String> pm;
    private List<String> cm;
    private String lp;

    public List<String> getImg() {
        return img;
    }

    public List<String> getPm() {
        return pm;
    }

    public List<String> getCm() {
        return cm;
    }

    public String getLp() {
        return lp;
    }
}
