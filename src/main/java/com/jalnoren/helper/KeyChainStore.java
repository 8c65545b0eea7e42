/*
 * A singleton facade that forwards reads to KeyChainUtil, so both see the same stored values.
 */
package com.jalnoren.helper;

/**
 * Describe:钥匙串存储的另一个入口，与 KeyChainUtil 是同一份数据。
 */
public class KeyChainStore {

    public static final KeyChainStore instance = new KeyChainStore();

    public String getValueOrDefault(String key, String defValue) {
        return KeyChainUtil.getInstance().getValueOrDefault(key, defValue);
    }
}
