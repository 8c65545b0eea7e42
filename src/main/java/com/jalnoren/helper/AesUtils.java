/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode. encrypt draws a fresh random 16-byte IV
 * per call and prepends it to the ciphertext before Base64 encoding, and decrypt splits that IV
 * off again, so the same text and key give a different result each time. Keys travel as Base64
 * text and are decoded on every call.
 */
package com.jalnoren.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 描述：AES 对称加密工具类（AES/CBC/PKCS5Padding，128 位密钥）。
 * 密钥为 Base64 文本；密文为 Base64(随机 IV + 密文)。
 */
public class AesUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private AesUtils() {
    }

    /**
     * A fresh random 128-bit key as Base64 text (no line breaks).
     */
    public static String generateKey() {
        // 16 random bytes give a 128-bit key and 24 Base64 characters.
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    public static String encrypt(String data, String key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, toKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        // The IV comes first, then the ciphertext: a 5-byte text pads to one 16-byte block, giving
        // 32 bytes and 44 Base64 characters.
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String data, String key) throws Exception {
        byte[] in = Base64.decode(data, Base64.DEFAULT);
        // Input of 16 bytes or less cannot hold an IV plus a block and is rejected before the
        // cipher runs.
        if (in.length <= IV_LENGTH) {
            throw new IllegalArgumentException("AES data too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, toKey(key), new IvParameterSpec(in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec toKey(String key) {
        // The decoded key must be 16, 24 or 32 bytes long, or cipher init throws.
        return new SecretKeySpec(Base64.decode(key, Base64.DEFAULT), "AES");
    }
}
