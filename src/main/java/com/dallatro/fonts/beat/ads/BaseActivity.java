package com.dallatro.fonts.beat.ads;

import android.widget.FrameLayout;

/**
 * A screen with ads: an interstitial before the guarded action, and a banner.
 */
public abstract class BaseActivity extends com.dallatro.fonts.beat.ui.BaseActivity {

    private final InterstitialAd interstitialAd = new InterstitialAd();

    protected void loadAd() {
        interstitialAd.load(this);
    }

    /**
     * Shows the loaded ad, then hands on to handleClick(); at once when there is no ad.
     */
    protected void showAd() {
        interstitialAd.show(this, this::handleClick);
    }

    protected void handleClick() {
        requestStoragePermission();
    }

    protected void requestStoragePermission() {
    }

    protected void showBannerAd(FrameLayout container) {
        BannerAdManager bannerManager = BannerAdManager.getInstance();
        bannerManager.attach(this);
        bannerManager.attachContainer(container);
    }
}
