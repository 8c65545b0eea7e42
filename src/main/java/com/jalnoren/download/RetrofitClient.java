package com.jalnoren.download;

import b.ae;
import b.w;
import b.z;

import com.jalnoren.app.App;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient {
    private static Retrofit retrofit;
    private static Retrofit scalarsRetrofit;
    private static z httpClient;

    private RetrofitClient() {
    }

    /**
     * Both Retrofit instances share the single httpClient. initHttpClient returns early when it
     * already exists, so whichever getter runs first builds it.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (RetrofitClient.class) {
                if (retrofit == null) {
                    initHttpClient();
                    retrofit = new Retrofit.Builder()
                            .baseUrl("http://api.example")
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
                            .baseUrl("http://api.example")
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .client(httpClient)
                            .build();
                }
            }
        }
        return scalarsRetrofit;
    }

    private static void initHttpClient() {
        if (httpClient != null) {
            return;
        }
        // 100 × 1024 × 1024 = 104857600, kept under <cacheDir>/HttpCache.
        long size = 104857600;//设置缓存大小为100M  
        String cacheDirectory = App.get().getCacheDir() + "/HttpCache";
        b.c cache = new b.c(new File(cacheDirectory), size);

        httpClient = new z.a_2().do__21(
                new w() {
                    // 为每个请求加上User-Agent请求头
                    @Override
                    public ae intercept(w.a_2 chain) throws IOException {
                        // The header value reads <packageName>_<appVersion>_AND, e.g.
                        // "com.foo_2.1_AND".
                        return chain.do__2(chain.do__3()
                                .try_()
                                .if__2("User-Agent", App.get().getPackageName() + "_" + App.get().appVersion + "_" + "AND")
                                .int__2());
                    }
                }
        )
                .do__8(cache).for__2(true)
                .do__2(8, TimeUnit.SECONDS)
                .for__3();
    }
}
