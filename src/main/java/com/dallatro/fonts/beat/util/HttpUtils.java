package com.dallatro.fonts.beat.util;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import k.e_2;
import k.f.b.b;
import k.f.i.r;

import okhttp3.OkHttpClient;

public class HttpUtils {

    static {
        new OkHttpClient.Builder().build();
    }

    public static void init(Application application) {
        // getExternalCacheDir() can return null when external storage is unavailable. new
        // File(null, name) then gives a relative path.
        File cookieDir = new File(application.getExternalCacheDir(), "RxHttpCookie");
        // Connect, read and write each time out after 10 seconds.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new k.f.e.a(cookieDir))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        r.o(okHttpClient);
        r.r(true, true);

        e_2.h(new File(application.getExternalCacheDir(), "RxHttpCache"), 100000L, b.REQUEST_NETWORK_FAILED_READ_CACHE);
        e_2.j("time");
    }

}
