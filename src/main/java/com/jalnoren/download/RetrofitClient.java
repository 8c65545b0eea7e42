/*
 * Lazily builds two Retrofit instances against the same API base URL, one converting bodies with
 * Gson and one with plain scalars. Both share a single OkHttpClient. Each getter does a null
 * check, then locks on the class and checks again, so concurrent first calls build only one
 * instance. Whichever getter runs first creates the shared client.
 */
package com.jalnoren.download;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import com.jalnoren.app.App;
import com.jalnoren.helper.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient {
    private static Retrofit retrofit;
    private static Retrofit scalarsRetrofit;
    private static OkHttpClient httpClient;

    private RetrofitClient() {
    }

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (RetrofitClient.class) {
                if (retrofit == null) {
                    // No outer null check is needed here, because initHttpClient returns early
                    // once httpClient exists.
                    initHttpClient();
                    retrofit = new Retrofit.Builder()
                            .baseUrl(PathUtils.getApiUrl())
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(httpClient)
                            .build();
                }
            }
        }
        return retrofit;
    }

    public static Retrofit getScalarsRetrofit() {
        if (scalarsRetrofit == null) {
            synchronized (RetrofitClient.class) {
                if (scalarsRetrofit == null) {
                    if (httpClient == null) {
                        initHttpClient();
                    }
                    scalarsRetrofit = new Retrofit.Builder()
                            .baseUrl(PathUtils.getApiUrl())
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .client(httpClient)
                            .build();
                }
            }
        }
        return scalarsRetrofit;
    }

    private static void initHttpClient() {
        // Keeps the client shared: a later caller reuses the one already built, along with its
        // cache.
        if (httpClient != null) {
            return;
        }
        // 104857600 bytes is 100 × 1024 × 1024, the cap for the on-disk response cache kept under
        // the app's cache directory.
        long size = 104857600;//设置缓存大小为100M  
        String cacheDirectory = App.get().getCacheDir() + "/HttpCache";
        Cache cache = new Cache(new File(cacheDirectory), size);

        // Only the connect timeout is set, to 8 seconds; read and write timeouts keep OkHttp's
        // defaults, and failed connections are retried.
        httpClient = new OkHttpClient.Builder().addInterceptor(
                new Interceptor() {
                    // 为每个请求加上User-Agent请求头
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        // header() replaces any User-Agent already on the request; with package
                        // name "p" and appVersion "3" the value is "p_3_AND".
                        return chain.proceed(chain.request()
                                .newBuilder()
                                .header("User-Agent", App.get().getPackageName() + "_" + App.get().appVersion + "_" + "AND")
                                .build());
                    }
                }
        )
                .cache(cache).retryOnConnectionFailure(true)
                .connectTimeout(8, TimeUnit.SECONDS)
                .build();
    }
}
