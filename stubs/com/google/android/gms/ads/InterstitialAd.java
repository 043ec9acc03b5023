// Stand-in for Google's ads SDK, which no reachable registry serves. With no ad server, no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        // Always false here, so callers that check it never call show; the SDK returns true once
        // an ad has loaded.
        return false;
    }

    public void show() {
    }
}
