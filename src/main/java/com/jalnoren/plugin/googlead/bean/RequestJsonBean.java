/*
 * Gson target for the decrypted list reply; status arrives as a String such as "1", and data is
 * null when the key is absent.
 */
package com.jalnoren.plugin.googlead.bean;

import java.util.List;

/**
 * The decrypted list reply: {"status":"1","data":[{"file":...,"updatetime":...}]}.
 */
public class RequestJsonBean {

    private String status;
    private List<JsonInfoBean> data;

    public String getStatus() {
        return status;
    }

    public List<JsonInfoBean> getData() {
        return data;
    }
}
