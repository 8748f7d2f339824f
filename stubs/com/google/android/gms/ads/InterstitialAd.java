// Stand-in for the ads SDK's interstitial ad: it never has an ad and reports every load as failed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Interstitial ad that never loads. */
public class InterstitialAd {

    /** Error code for "no ad to show". */
    private static final int ERROR_NO_FILL = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    /** Creates the interstitial. */
    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit id; the stand-in ignores it. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Sets the listener that gets the ad events. */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad: reports a failed load (no fill) to the listener on the main thread. */
    public void loadAd(AdRequest request) {
        final AdListener current = listener;
        if (current != null) {
            mainHandler.post(() -> current.onAdFailedToLoad(ERROR_NO_FILL));
        }
    }

    /** Tells whether an ad is loaded; always false. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the ad; there is none, so it does nothing. */
    public void show() {
    }
}
