/*
 * Obtains and caches the credentials this client sends with API calls: a server RSA public key and
 * an RSA-encrypted token. The single instance builds a fresh AES key and RSA key pair when it is
 * created. refresh then either reuses the cached pubKey and enToken, or runs requestPubKey
 * followed by requestToken, with each step starting from a network callback. Whichever path
 * finishes first calls RemoteConfigLoader.load once, guarded by initialized. Other code reads
 * getEnToken and getEncryptedPayload and uses encrypt and decrypt, which depend on this instance's
 * AES key.
 */
package com.jalnoren.ads2;

import android.text.TextUtils;

import com.jalnoren.api.ApiServices;
import com.jalnoren.app.App;
import com.jalnoren.bean.PubKeyBean;
import com.jalnoren.bean.TokenBean;
import com.jalnoren.crypto.RsaHelper;
import com.jalnoren.helper.AdBlacklist;
import com.jalnoren.helper.AesUtils;
import com.jalnoren.helper.AppLog;
import com.jalnoren.helper.KeyChainUtil;
import com.jalnoren.helper.PathUtils;
import com.jalnoren.helper.RegionUtils;
import com.jalnoren.helper.RsaUtils;
import com.jalnoren.helper.SpUtil;
import com.jalnoren.helper.ThreadUtil;
import com.jalnoren.download.ApiCallback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Token管理器，负责获取和维护API通信所需的公钥（pubKey）和令牌（token）。
 * <p>
 * 认证流程：
 * <ol>
 * <li>初始化时生成AES密钥和RSA密钥对</li>
 * <li>向服务端请求pubKey（RSA公钥）</li>
 * <li>使用pubKey加密本地的AES密钥，并用AES密钥加密时间戳，向服务端发出获取Token的请求</li>
 * <li>解密服务端返回的token后，使用pubKey对其二次加密并保存</li>
 * </ol>
 */
public class TokenManager {

    /**
     * Set when a pubKey request starts, and cleared only after a non-empty token has been
     * decrypted and stored.
     */
    private boolean fetching;
    /**
     * Server RSA public key with its PEM header and footer removed; persisted under a fixed key
     * name and used to encrypt aesKey and the token.
     */
    private String pubKey;
    /**
     * Plain token after decryption with cipher; it is written to storage only when the app runs in
     * debug mode.
     */
    private String token;
    /**
     * Token re-encrypted with pubKey, or a fixed string on a blocked device; its presence together
     * with pubKey lets refresh skip the network.
     */
    private String enToken;
    /**
     * Keeps RemoteConfigLoader.load from running more than once per instance.
     */
    private boolean initialized;
    /**
     * Local RSA key pair: the public half is sent to the server and the private half decrypts the
     * returned token.
     */
    private RsaHelper cipher;
    /**
     * Regenerated each time the process creates the instance, so encrypt and decrypt results only
     * match within one process.
     */
    private String aesKey;
    /**
     * aesKey encrypted with pubKey; recomputed on every path because aesKey changes each run.
     */
    private String encryptedPayload;

    /**
     * localPublicKey holds the generated public key in Base64 and localPrivateKey the private key;
     * both are new for each process because the constructor calls initCrypto.
     */
    private String localPublicKey, localPrivateKey;

    /**
     * The JVM initializes Holder on the first getInstance call, so exactly one TokenManager is
     * built and initCrypto runs once.
     */
    private static class Holder {
        private static final TokenManager instance = new TokenManager();
    }

    public static TokenManager getInstance() {
        return Holder.instance;
    }

    /**
     * 刷新TokenManager状态，尝试获取配置。
     */
    public void refresh() {
        // In the EU region nothing is loaded or requested, so pubKey, enToken and encryptedPayload
        // stay null and remote config is not loaded from here.
        if (RegionUtils.isInEuRegion()) {
            return;
        }

        tryCachedKeys();
    }

    /**
     * 尝试从缓存中加载密钥，若无法找到则通过网络请求获取。
     */
    private void tryCachedKeys() {
        loadCachedKeys();
        // TextUtils.isEmpty treats null as empty, so a missing or blank cached value sends control
        // to the network path.
        if (!TextUtils.isEmpty(pubKey) && !TextUtils.isEmpty(enToken)) {
            // The cached enToken needs no new request, but aesKey is new this run, so its
            // encrypted form must be rebuilt before the config loads.
            encryptedPayload = RsaUtils.encryptByPublicKey(aesKey, pubKey);
            RemoteConfigLoader.getInstance().load();
            initialized = true;
        } else {
            requestPubKey();
        }
    }

    /**
     * 从KeyChain或SharedPreferences中加载缓存的密钥。
     */
    private void loadCachedKeys() {
        // Every read and write in this class picks its store by App.useKeyChain; values saved
        // under one setting are not found under the other.
        if (App.useKeyChain) {
            pubKey = KeyChainUtil.getInstance().getValue("pubKey20169");
            enToken = KeyChainUtil.getInstance().getValue("enToken20169");
        } else {
            pubKey = SpUtil.getString("pubKey20169", "");
            enToken = SpUtil.getString("enToken20169", "");
        }
    }

    /**
     * 初始化用于安全通信的加密材料。
     */
    private void initCrypto() {
        aesKey = AesUtils.generateKey();
        cipher = new RsaHelper();
        cipher.generateKeyPair();
        localPublicKey = cipher.getPublicKeyBase64();
        localPrivateKey = cipher.getPrivateKeyBase64();
    }

    /**
     * 通过网络请求获取公钥，并保存到缓存中。
     */
    public void requestPubKey() {
        fetching = true;
        // The request is asynchronous, so this method returns before pubKey is set.
        ApiServices.getPrimaryService().fetchPubKey(PathUtils.getPubKeyUrl()).enqueue(new ApiCallback<PubKeyBean>() {
            @Override
            protected void onSuccess(Call<PubKeyBean> call, Response<PubKeyBean> response) {
                // Only status "1" continues; any other status leaves the cached values untouched
                // and no token request follows.
                if ("1".equals(response.body().getStatus())) {
                    pubKey = response.body().getData().getPubkey();
                    // Strips the PEM markers, so header, body, footer becomes just the body
                    // trimmed at both ends; line breaks inside the body remain.
                    pubKey = pubKey
                            .replace("-----BEGIN PUBLIC KEY-----", "")
                            .trim();
                    pubKey = pubKey
                            .replace("-----END PUBLIC KEY-----", "")
                            .trim();
                    // Saving first keeps the key cached even if the token request fails;
                    // requestToken then reads the pubKey field set above.
                    savePubKey();
                    requestToken();
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                AppLog.error(errorMsg);
            }
        });
    }

    /**
     * 保存公钥到KeyChain或SharedPreferences中。
     */
    private void savePubKey() {
        if (App.useKeyChain) {
            KeyChainUtil.getInstance().putValue("pubKey20169", pubKey);
        } else {
            SpUtil.putString("pubKey20169", pubKey);
        }
    }

    /**
     * 请求Token并保存到缓存，同时进行加密处理。
     */
    private void requestToken() {
        // The catch covers only exceptions thrown while building the request, such as during
        // encryption, not those raised inside the callbacks.
        try {
            // 检查黑名单
            if (AdBlacklist.isBlocked()) {
                // 使用默认的加密字符串
                enToken = "jalnoren";
                // A blocked device stores a fixed enToken without any network call. Because pubKey
                // and enToken are then both non-empty, later refreshes take the cached path; this
                // first run loads the remote config here.
                saveEnToken();
                if (!initialized) {
                    encryptedPayload = RsaUtils.encryptByPublicKey(aesKey, pubKey);
                    RemoteConfigLoader.getInstance().load();
                    initialized = true;
                }
                return;
            }

            // Sends three values: the timestamp encrypted with aesKey, aesKey encrypted with
            // pubKey, and localPublicKey.
            String time = AesUtils.encrypt(ThreadUtil.getTimestamp(), aesKey);
            encryptedPayload = RsaUtils.encryptByPublicKey(aesKey, pubKey);
            ApiServices.getPrimaryService().fetchToken(PathUtils.getTokenUrl(), time, encryptedPayload, localPublicKey).enqueue(new ApiCallback<TokenBean>() {
                @Override
                protected void onSuccess(Call<TokenBean> call, Response<TokenBean> response) {
                    if ("1".equals(response.body().getStatus())) {
                        token = response.body().getData().getToken();
                        // The server token is decrypted by cipher, whose public key was sent as
                        // localPublicKey.
                        token = cipher.decrypt(token);
                        // An empty decrypted token stores nothing and leaves fetching and
                        // initialized unchanged.
                        if (!"".equals(token)) {
                            if (App.getInstance().debug) {
                                AppLog.error("token received");
                                saveToken();
                            }
                            // Re-encrypting with pubKey gives the enToken that tryCachedKeys later
                            // accepts without a network call.
                            enToken = RsaUtils.encryptByPublicKey(token, pubKey);
                            saveEnToken();
                            fetching = false;
                            // The cached path, the blocked path or this callback loads remote
                            // config, whichever sets initialized first.
                            if (!initialized) {
                                RemoteConfigLoader.getInstance().load();
                                initialized = true;
                            }
                        }
                    }
                }

                @Override
                protected void onFailure(String errorMsg) {
                    AppLog.error(errorMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存Token到KeyChain或SharedPreferences中。
     */
    private void saveToken() {
        if (App.useKeyChain) {
            KeyChainUtil.getInstance().putValue("token", token);
        } else {
            SpUtil.putString("token", token);
        }
    }

    /**
     * 保存加密Token到KeyChain或SharedPreferences中。
     */
    private void saveEnToken() {
        if (App.useKeyChain) {
            KeyChainUtil.getInstance().putValue("enToken20169", enToken);
        } else {
            SpUtil.putString("enToken20169", enToken);
        }
    }

    /**
     * 解密指定的Token。
     *
     * @param token 待解密的Token
     * @return 解密后的Token
     */
    public String decrypt(String token) {
        // Returns an empty string, not null, when AES decryption throws.
        String result = "";
        try {
            result = AesUtils.decrypt(token, aesKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 加密指定的Token。
     *
     * @param token 待加密的Token
     * @return 加密后的Token
     */
    public String encrypt(String token) {
        // Returns an empty string when AES encryption throws; output made with this process's
        // aesKey can only be decrypted by this same instance.
        String result = "";
        try {
            result = AesUtils.encrypt(token, aesKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Null until refresh has loaded or fetched a value.
     */
    public String getEnToken() {
        return enToken;
    }

    /**
     * Null until tryCachedKeys or requestToken sets it.
     */
    public String getEncryptedPayload() {
        return encryptedPayload;
    }

    /**
     * Private, so getInstance is the only way to obtain the instance; key material is generated
     * here, before any request can use it.
     */
    private TokenManager() {
        initCrypto();
    }

    public boolean isFetching() {
        return fetching;
    }
}
