/*
 * Maps the switch response: a status string plus a list of SwitchBean entries, each holding two
 * flag strings.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * 开关接口的返回：{"status":"1","data":[{"gameSceneYouTube":"1","mvStatus":"1"}]}
 */
public class RequestSwitchBean {
    private String status;
    private List<SwitchBean> data;

    public String getStatus() {
        return status;
    }

    public List<SwitchBean> getData() {
        return data;
    }
}
