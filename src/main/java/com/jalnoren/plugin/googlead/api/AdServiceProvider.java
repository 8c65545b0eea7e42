/*
 * Holds two lazily built Retrofit implementations of one request interface. getService builds from
 * RetrofitClient.getScalarsRetrofit() and getBackupService from RetrofitClient.getRetrofit(); both
 * expose the same two form-encoded POST calls.
 */
package com.jalnoren.plugin.googlead.api;

import com.jalnoren.download.RetrofitClient;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * des:单例模式实现Retrofit实例
 */

public class AdServiceProvider {
    private static AdRequestService service;
    public static AdRequestService backupService;
    
    /**
     * Double-checked locking on the class object: the outer check skips the lock once built, and
     * the inner check stops two threads that both saw null from creating twice.
     */
    public static AdRequestService getService() {
        if (service == null) {
            synchronized (AdServiceProvider.class) {
                if (service == null) {
                    service = RetrofitClient.getScalarsRetrofit().create(AdRequestService.class);
                }
            }
        }
        return service;
    }
    
    public static AdRequestService getBackupService() {
        if (backupService == null) {
            synchronized (AdServiceProvider.class) {
                if (backupService == null) {
                    backupService = RetrofitClient.getRetrofit().create(AdRequestService.class);
                }
            }
        }
        return backupService;
    }
    
    /**
     * @des:实现请求方式
     */
    public interface AdRequestService {
        @FormUrlEncoded
        @POST
        Call<String> uploadEncryptedData(@Url String url, @Field("data") String data, @Field("token") String token, @Field("aeskey") String aeskey);
        
        @FormUrlEncoded
        @POST("api.php/v1/get_selfad_list")
        Call<String> requestList(@Field("appid") String appid, @Field("token") String token, @Field("request_token") String requestToken, @Field("get_key") String getKey);
    }
}
