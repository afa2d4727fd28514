/*
 * Keeps one shared manager that holds the current screen only through a weak reference, so a
 * finished activity can still be collected. attach() must come before attachContainer(), which
 * does nothing when no screen is held or ads are off. Each successful load clears the container,
 * adds and renders the first ad returned, and, while autoRefresh is on, posts another load of the
 * same container thirty seconds later. Loads therefore repeat for as long as they succeed. A
 * failed or empty load leaves the container empty and ends the chain, because no repost is made.
 */
package com.dallatro.fonts.beat.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Loads banner ads through the ad SDK into a container; the container stays empty without an ad.
 */
public class BannerAdManager {

    private static final long REFRESH_MILLIS = 30_000;
    private static final BannerAdManager INSTANCE = new BannerAdManager();

    private WeakReference<Activity> activity = new WeakReference<>(null);
    private boolean autoRefresh = true;

    public static BannerAdManager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void attachContainer(ViewGroup container) {
        Activity owner = activity.get();
        if (owner == null || AppSettings.adDisabled) return;
        AdSlot slot = new AdSlot.Builder().setCodeId(AppSettings.BANNER_CODE_ID).build();
        AdSdkManager.getAdManager().createAdNative(owner).loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                container.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                container.removeAllViews();
                if (ads.isEmpty()) return;
                container.addView(ads.get(0).getExpressAdView());
                ads.get(0).render();
                // The delayed call reads the weak reference again, so a screen collected in the
                // meantime ends the cycle there.
                if (autoRefresh) container.postDelayed(() -> attachContainer(container), REFRESH_MILLIS);
            }
        });
    }
}
