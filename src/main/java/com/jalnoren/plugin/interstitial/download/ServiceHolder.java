/*
 * Lazily builds one shared ConfigApi from RetrofitClient's Retrofit instance. Double-checked
 * locking on a volatile field means concurrent first callers create it only once.
 */
package com.jalnoren.plugin.interstitial.download;

import com.jalnoren.download.RetrofitClient;

public class ServiceHolder {

    private static volatile ConfigApi service;

    public static ConfigApi getService() {
        if (service == null) {
            synchronized (ServiceHolder.class){
                if (service == null) {
                    service = RetrofitClient.getRetrofit()
                            .create(ConfigApi.class);
                }
            }
        }
        return service;
    }
}
