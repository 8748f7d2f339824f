/*
 * Keeps one process-wide interstitial ad in static state. It is created once from the application
 * context and kept loaded: the listener reloads it after every close and retries a failed load a
 * minute later on the main thread. showAd and countRequest share showCounter so that an ad appears
 * at most once per showInterval requests, and none appears while the remove-ads preference is set.
 */
package com.torletor.util;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import fbdownloadervideo.videofacebookdownloader.videodownloaderforfacebook.fbvideodownloader.R;

public class InterstitialAds {


    public static InterstitialAd interstitialAd;
    private static Context appContext;
    private static int showInterval = 3;
    private static int showCounter = 0;

    public static void loadAd(final Context context) {
        // appContext doubles as the initialized flag, so only the first call builds and loads the
        // ad and later calls do nothing.
        if (appContext == null) {
            try {
                interstitialAd = null;
                // Holding the application context keeps the static field from pinning an activity.
                appContext = context.getApplicationContext();
                interstitialAd = new InterstitialAd(appContext);
                interstitialAd.setAdUnitId(context.getString(R.string.admob_intersitials));
                AdRequest adRequest = new AdRequest.Builder().build();
                // The handler uses the main looper so the delayed reload runs on the UI thread.
                interstitialAd.setAdListener(new InterstitialListener(new Handler(appContext.getMainLooper()), adRequest));
                interstitialAd.loadAd(adRequest);
            } catch (Exception e) {
            }
        }
    }

    public static void showAd(Context context) {
        // When setup has not happened yet, this call only starts loading and shows nothing.
        if (appContext == null || interstitialAd == null) loadAd(context);
        else {
            // Only every showInterval-th request shows an ad; the counter is rolled back if none is ready
            if (!AppPrefs.isRemoveAds(context.getApplicationContext()) && showCounter % showInterval == 0) {
                showCounter++;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    showCounter--;
                }
            }
        }
    }

    public static void countRequest(Context context) {
        if (appContext == null) loadAd(context);
        // The counter only advances when it is off a multiple of showInterval, so it stops at 0,
        // 3, 6 and waits there for showAd.
        if (showCounter % showInterval != 0) showCounter++;
    }


    static class InterstitialListener extends AdListener {

        final AdRequest adRequest;
        final Handler handler;

        InterstitialListener(Handler handler, AdRequest adRequest) {
            this.handler = handler;
            this.adRequest = adRequest;
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // 60000 ms is one minute before the next load attempt.
            handler.postDelayed(new ReloadTask(), 60000);
        }


        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // Loads again right after the ad is closed, reusing the same request.
            interstitialAd.loadAd(adRequest);
        }

        class ReloadTask implements Runnable {

            @Override
            public void run() {
                interstitialAd.loadAd(adRequest);
            }

        }
    }

}
