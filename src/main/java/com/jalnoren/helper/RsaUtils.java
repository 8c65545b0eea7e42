/*
 * Encrypts, decrypts and signs strings with RSA, with keys and results as Base64. Each public
 * method catches every exception, prints it and returns "", so callers can detect failure only by
 * an empty result. run does the cipher work in both directions, cutting the input into blocks
 * sized from the key's modulus and joining each block's output.
 */
package com.jalnoren.helper;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 描述：RSA 工具类（RSA/ECB/PKCS1Padding，按块加解密；密钥与密文均为 Base64）。
 * 失败时返回 ""。
 */
public class RsaUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private RsaUtils() {
    }

    public static String encryptByPublicKey(String data, PublicKey publicKey) {
        try {
            // NO_WRAP emits the Base64 as one line without line breaks.
            return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, publicKey,
                    data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Seals data with a Base64 (X.509) public key, e.g. the server's pubKey.
     */
    public static String encryptByPublicKey(String data, String publicKeyBase64) {
        try {
            return encryptByPublicKey(data, getPublicKey(publicKeyBase64));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decryptByPrivateKey(String data, PrivateKey privateKey) {
        try {
            // Base64.DEFAULT decoding also accepts line-wrapped input; the decrypted bytes are
            // read as UTF-8.
            return new String(run(Cipher.DECRYPT_MODE, privateKey, Base64.decode(data, Base64.DEFAULT)),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Signs data (SHA1withRSA) with a Base64 (PKCS#8) private key.
     */
    public static String sign(String privateKeyBase64, String data) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(getPrivateKey(privateKeyBase64));
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static PublicKey getPublicKey(String base64) throws Exception {
        // Expects Base64 of an X.509 SubjectPublicKeyInfo; a malformed key throws to the caller
        // instead of returning "".
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT)));
    }

    public static PrivateKey getPrivateKey(String base64) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT)));
    }

    /**
     * PKCS#1 v1.5 takes at most (modulus bytes - 11) per block, so long data goes in blocks.
     */
    private static byte[] run(int mode, Key key, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        // Key length in bytes, rounded up; for example, a 1024-bit modulus gives (1024 + 7) / 8 =
        // 128.
        int modulusBytes = (((java.security.interfaces.RSAKey) key).getModulus().bitLength() + 7) / 8;
        // PKCS#1 v1.5 padding takes 11 bytes, so with a 128-byte key each plaintext block holds at
        // most 117 bytes, while each ciphertext block is exactly 128.
        int block = mode == Cipher.ENCRYPT_MODE ? modulusBytes - 11 : modulusBytes;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // For example, 300 bytes with 117-byte blocks go as 117, 117 and 66, giving 384 ciphertext
        // bytes; empty input writes nothing and returns an empty array.
        for (int offset = 0; offset < input.length; offset += block) {
            out.write(cipher.doFinal(input, offset, Math.min(block, input.length - offset)));
        }
        return out.toByteArray();
    }
}
