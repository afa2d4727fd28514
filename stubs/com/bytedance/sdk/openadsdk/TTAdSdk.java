// Stand-in for the Pangle ad SDK's TTAdSdk (ad service not rebuilt; never has an ad): only the members this app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static volatile TTAdConfig config;
    private static volatile Context appContext;

    private TTAdSdk() {
    }

    public static TTAdManager init(Context context, TTAdConfig config) {
        appContext = context.getApplicationContext();
        TTAdSdk.config = config;
        return MANAGER;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public static boolean isInitSuccess() {
        return config != null;
    }
}
