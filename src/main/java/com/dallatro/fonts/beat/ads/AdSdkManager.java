/*
 * Sets up the ad SDK once, lazily, and hands out its manager. init must run before getAdManager,
 * which otherwise throws.
 */
package com.dallatro.fonts.beat.ads;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.dallatro.fonts.beat.App;

public class AdSdkManager {
    private static boolean initialized;

    private static TTAdConfig createConfig() {
        return new TTAdConfig.Builder()
                .appId(AppSettings.getAppId())
                //允许直接下载的网络状态集合
                .directDownloadNetworkType(4, 1)
                .useTextureView(true)
                //是否允许sdk展示通知栏提示
                .allowShowNotify(true)
                //是否支持多进程，true支持
                .supportMultiProcess(false)
                .debug(false)
                .needClearTaskReset()
                .build();
    }

    /**
     * The static flag stops repeated init calls from initialising the SDK twice. It is not
     * synchronised.
     */
    private static void initSdk() {
        if (!initialized) {
            TTAdSdk.init(App.getContext(), createConfig());
            initialized = true;
        }
    }

    public static TTAdManager getAdManager() {
        // Fails fast with a RuntimeException when init has not run, instead of asking the SDK for
        // a manager it has not built.
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init() {
        initSdk();
    }
}
