// Stand-in for the ads SDK's interstitial ad: it never has an ad and reports every load as failed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Interstitial ad that never loads. */
public class g {

    /** Error code for "no ad to show". */
    private static final int ERROR_NO_FILL = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private a_2 listener;

    /** Creates the interstitial. */
    public g(Context context) {
    }

    /** Sets the ad unit id; the stand-in ignores it. */
    public void a(String adUnitId) {
    }

    /** Sets the listener that gets the ad events. */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad: reports a failed load (no fill) to the listener on the main thread. */
    public void a(c_2 request) {
        final a_2 current = listener;
        if (current != null) {
            mainHandler.post(() -> current.a(ERROR_NO_FILL));
        }
    }

    /** Tells whether an ad is loaded; always false. */
    public boolean a() {
        return false;
    }

    /** Shows the ad; there is none, so it does nothing. */
    public void b() {
    }
}
