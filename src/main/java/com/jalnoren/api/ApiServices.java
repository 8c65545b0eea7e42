/*
 * Lazily builds each of two ApiService instances once, from different Retrofit clients:
 * getPrimaryService uses RetrofitClient.getRetrofit and getSecondaryService uses
 * getScalarsRetrofit.
 */
package com.jalnoren.api;

import com.jalnoren.download.RetrofitClient;

/**
 * 描述：懒加载的 ApiService 单例
 */
public class ApiServices {
    private static volatile ApiService primaryService;
    private static volatile ApiService secondaryService;

    public static ApiService getPrimaryService() {
        if (primaryService == null) {
            // Double-checked locking: the volatile fields publish the built instance, and the
            // shared class lock keeps two threads from creating it twice.
            synchronized (ApiServices.class) {
                if (primaryService == null) {
                    primaryService = RetrofitClient.getRetrofit().create(ApiService.class);
                }
            }
        }
        return primaryService;
    }

    public static ApiService getSecondaryService() {
        if (secondaryService == null) {
            synchronized (ApiServices.class) {
                if (secondaryService == null) {
                    secondaryService = RetrofitClient.getScalarsRetrofit().create(ApiService.class);
                }
            }
        }
        return secondaryService;
    }


}
