/*
 * Maps the resource domain response: a status string and a nested data object holding two domain
 * strings, domain and domainZip, all read through getters only.
 */
package com.jalnoren.bean;

/**
 * 资源域名接口的返回：{"status":"1","data":{"domain":"...","domainZip":"..."}}
 */
public class ResourceUrlBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String domain;
        private String domainZip;

        public String getDomain() {
            return domain;
        }

        public String getDomainZip() {
            return domainZip;
        }
    }
}
