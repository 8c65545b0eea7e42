package com.jalnoren.api;

import com.jalnoren.bean.OpenTypeBean;
import com.jalnoren.bean.PubKeyBean;
import com.jalnoren.bean.RequestKeyBean;
import com.jalnoren.bean.RequestSwitchBean;
import com.jalnoren.bean.ResourceUrlBean;
import com.jalnoren.bean.ThirdPartyADBean;
import com.jalnoren.bean.TokenBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 描述：请求的接口集合
 */
public interface ApiService {

    /**
     * 获取公钥
     *
     * @param url 请求的Url
     */
    @POST
    Call<PubKeyBean> fetchPubKey(@Url String url);

    /**
     * 获取请求密钥
     *
     * @param url      请求的Url
     * @param platform 平台
     * @param appKey   当前app
     */

    @FormUrlEncoded
    @POST
    Call<RequestKeyBean> fetchRequestKey(@Url String url,
                                         @Field("platform") String platform,
                                         @Field("app_key") String appKey);

    /**
     * 获取token
     *
     * @param url    请求的Url
     * @param dsn    对应的dsn
     * @param aesKey 对应的aeskey
     * @param pubKey 对应的pubkey
     */
    @FormUrlEncoded
    @POST
    Call<TokenBean> fetchToken(@Url String url,
                               @Field("dsn") String dsn,
                               @Field("aeskey") String aesKey,
                               @Field("pubkey") String pubKey);

    /**
     * 获取请求开关
     *
     * @param url       请求的Url
     * @param platform  平台
     * @param appKey    当前app
     * @param lang      当前语言
     * @param versionCode 版本号
     */
    @FormUrlEncoded
    @POST
    Call<RequestSwitchBean> fetchRequestSwitch(
            @Url String url,
            @Field("platform") String platform,
            @Field("app_key") String appKey,
            @Field("lang") String lang,
            @Field("version") String versionCode
    );


    /**
     * 获取打开方式
     *
     * @param url          请求的Url
     * @param platform     平台
     * @param channel      渠道
     * @param appKey       当前App
     * @param lang         语言
     * @param manufacturer 厂商
     * @param versionCode  版本
     */
    @FormUrlEncoded
    @POST
    Call<OpenTypeBean> fetchOpenType(
            @Url String url,
            @Field("platform") String platform,
            @Field("channel") String channel,
            @Field("app_key") String appKey,
            @Field("lang") String lang,
            @Field("manufacturer") String manufacturer,
            @Field("versioncode") String versionCode
    );

    /**
     * 获取字符串形式的内容
     *
     * @param url 请求的Url
     */
    @GET
    Call<String> fetchContent(@Url String url);

    /**
     * 获取资源Url
     *
     * @param url 请求的Url
     */
    @POST
    Call<ResourceUrlBean> fetchResourceUrl(@Url String url);

    /**
     * 描述：获取第三方广告信息
     */
    @GET
    Call<ThirdPartyADBean> fetchThirdPartyAd(@Url String url);


}
