/*
 * Declares a Retrofit service with a single call. It posts the app key, country, version and
 * platform as form fields to a URL the caller supplies, and parses the reply as a BIAPBean.
 */
package com.jalnoren.plugin.interstitial.download;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ConfigApi {

    @FormUrlEncoded
    @POST
    Call<BIAPBean> fetchConfig(@Url String url,
                               @Field("app_key") String appKey,
                               @Field("country") String country,
                               @Field("version") String version,
                               @Field("platform") String platform);

}
