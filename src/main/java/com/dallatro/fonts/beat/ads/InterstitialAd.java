package com.dallatro.fonts.beat.ads;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * One full-screen ad, loaded through the ad SDK ahead of time and shown once.
 */
class InterstitialAd {

    private TTFullScreenVideoAd ad;

    void load(Context context) {
        if (AppSettings.adDisabled) return;
        AdSlot slot = new AdSlot.Builder().setCodeId(AppSettings.INTERSTITIAL_CODE_ID).build();
        AdSdkManager.getAdManager().createAdNative(context).loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                ad = null;
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd loaded) {
                ad = loaded;
            }
        });
    }

    /**
     * Shows the loaded ad and runs next when it closes, or runs next at once when there is none.
     */
    void show(Activity activity, Runnable next) {
        TTFullScreenVideoAd loaded = ad;
        ad = null;
        if (loaded == null) {
            next.run();
            return;
        }
        loaded.setFullScreenVideoAdInteractionListener(next::run);
        loaded.showFullScreenVideoAd(activity);
    }
}
