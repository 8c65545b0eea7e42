/*
 * Maps the token response: a status string and a nested data object whose token string arrives in
 * its encrypted form.
 */
package com.jalnoren.bean;

/**
 * Token接口的返回：{"status":"1","data":{"token":"<用客户端公钥加密的token>"}}
 */
public class TokenBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
