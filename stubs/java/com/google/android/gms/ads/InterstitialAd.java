// Stand-in for Play services' InterstitialAd: keeps its unit, listener and last request. No ad network is
// reached: like the banners (BaseAdView), a load answers the listener with no fill; show() marks it shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private AdRequest lastRequest;
    private boolean shown;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public AdRequest getLastRequest() {
        return lastRequest;
    }

    public void loadAd(AdRequest request) {
        lastRequest = request;
        BaseAdView.answerNoFill(adListener);
    }

    /**
     * Only sets the flag, loaded or not; no ad is displayed.
     */
    public void show() {
        shown = true;
    }

    public boolean isShown() {
        return shown;
    }
}
