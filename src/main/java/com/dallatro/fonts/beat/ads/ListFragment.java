package com.dallatro.fonts.beat.ads;

import com.dallatro.fonts.beat.ui.BaseFragment;

/**
 * A list page that shows an interstitial ad before loadData() opens the chosen item.
 */
public abstract class ListFragment extends BaseFragment {

    private final InterstitialAd interstitialAd = new InterstitialAd();

    @Override
    protected void initData() {
        interstitialAd.load(requireContext());
    }

    protected void showAd() {
        interstitialAd.show(requireActivity(), this::loadData);
    }

    protected void loadData() {
    }
}
