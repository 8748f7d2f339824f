/*
 * Dismiss handler for the long-press delete dialog. It reads the adapter's review helper and
 * activity, and shows an interstitial ad only when the review request returns false.
 */
package com.torletor.download.ui;

import android.content.DialogInterface;

import com.torletor.util.InterstitialAds;

class StoragePermissionDismissListener implements DialogInterface.OnDismissListener {
    final DownloadsAdapter adapter;

    StoragePermissionDismissListener(DownloadsAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!this.adapter.reviewHelper.requestReview(this.adapter.activity)) {
            InterstitialAds.showAd(this.adapter.activity); } }
}
