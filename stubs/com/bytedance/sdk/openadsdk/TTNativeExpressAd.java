// Stand-in for the Pangle ad SDK's TTNativeExpressAd (ad service not rebuilt): only the members this app calls.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {

    View getExpressAdView();

    void render();
}
