// Stand-in for the ads SDK's ad listener base class: callbacks with empty bodies.
package com.google.android.gms.ads;

/** Receives ad events; subclasses override what they need. */
public class AdListener {

    /** Called when an ad failed to load. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** Called when an ad was closed. */
    public void onAdClosed() {
    }
}
