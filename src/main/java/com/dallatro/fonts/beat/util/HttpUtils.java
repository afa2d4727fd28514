/*
 * Configures RxHttp once from the Application. It builds an OkHttp client that stores cookies
 * under the external cache dir and uses 10-second connect, read and write timeouts. It turns on
 * debug logging and sets a response cache that is read only when the network request fails.
 */
package com.dallatro.fonts.beat.util;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cache.CacheMode;
import rxhttp.wrapper.param.RxHttp;

import okhttp3.OkHttpClient;
import rxhttp.wrapper.cookie.CookieStore;

public class HttpUtils {

    public static void init(Application application) {
        File cookieDir = new File(application.getExternalCacheDir(), "RxHttpCookie");
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new CookieStore(cookieDir))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        RxHttp.init(okHttpClient);
        RxHttp.setDebug(true, true);

        // 100000L is the cache size limit in bytes. In this mode the network is tried first and
        // the cached response is used only on failure.
        RxHttpPlugins.setCache(new File(application.getExternalCacheDir(), "RxHttpCache"), 100000L, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        // Parameters named time are left out of cache keys, so requests differing only in that
        // value share one cached entry.
        RxHttpPlugins.setExcludeCacheKeys("time");
    }

}
