/*
 * Gson target for a list zip's JSON; common stays null when the key is missing.
 */
package com.jalnoren.plugin.googlead.bean;

import java.util.List;

/**
 * The JSON file inside a position's list zip: {"common":[ad, ...]}.
 */
public class ADJsonBean {

    private List<ADDetailBean> common;

    public List<ADDetailBean> getCommon() {
        return common;
    }
}
