/*
 * Maps the shared key response: a status string plus a list of KeyInfoBean entries, read back
 * through getters only.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * 分享key接口的返回：{"status":"1","data":[{...KeyInfoBean...}]}
 */
public class RequestKeyBean {
    private String status;
    private List<KeyInfoBean> data;

    public String getStatus() {
        return status;
    }

    public List<KeyInfoBean> getData() {
        return data;
    }
}
