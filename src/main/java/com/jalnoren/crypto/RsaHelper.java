/*
 * Holds one RSA key pair and delegates the cryptography to RsaUtils. generateKeyPair must run
 * first, because encrypt, decrypt and the Base64 getters use the fields it sets, and those fields
 * stay null if RSA is unavailable.
 */
package com.jalnoren.crypto;

import android.util.Base64;

import com.jalnoren.helper.RsaUtils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * 描述：非对称加密工具类
 */
public class RsaHelper {

    public PublicKey publicKey;
    public PrivateKey privateKey;

    // 生成密钥对
    public void generateKeyPair() {
        try {
            KeyPairGenerator keyGen;
            keyGen = KeyPairGenerator.getInstance("RSA");
            keyGen.initialize(2048);
            KeyPair pair = keyGen.generateKeyPair();
            publicKey = pair.getPublic();
            privateKey = pair.getPrivate();
        } catch (NoSuchAlgorithmException e) {
            // On failure the exception is only printed, and the key fields keep their previous
            // values.
            e.printStackTrace();
        }
    }

    // 使用公钥加密
    public String encrypt(String data) {
        return RsaUtils.encryptByPublicKey(data, publicKey);
    }

    // 使用私钥解密
    public String decrypt(String encryptedData) {
        return RsaUtils.decryptByPrivateKey(encryptedData, privateKey);
    }

    public String signData(String privateKeyBase64, String data) {
        // Signs with the Base64 private key passed in, not with the key held in this object.
        return RsaUtils.sign(privateKeyBase64, data);
    }

    public String getPublicKeyBase64() {
        // Base64.DEFAULT wraps long output with line breaks, so the encoding of a 2048-bit key
        // spans several lines.
        return Base64.encodeToString(publicKey.getEncoded(), Base64.DEFAULT);
    }

    public String getPrivateKeyBase64() {
        return Base64.encodeToString(privateKey.getEncoded(), Base64.DEFAULT);
    }
}
