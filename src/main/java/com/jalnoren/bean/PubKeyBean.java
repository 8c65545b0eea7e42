/*
 * Maps the public key response: a status string and a nested data object whose pubkey field holds
 * the key text, both read through getters only.
 */
package com.jalnoren.bean;

/**
 * 公钥接口的返回：{"status":"1","data":{"pubkey":"-----BEGIN PUBLIC KEY-----..."}}
 */
public class PubKeyBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String pubkey;

        public String getPubkey() {
            return pubkey;
        }
    }
}
