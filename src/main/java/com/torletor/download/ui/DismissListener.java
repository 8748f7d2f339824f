/*
 * Dismiss handler that hands every dismissal of its dialog to the adapter, which tries a review
 * request and shows an interstitial ad only when that returns false.
 */
package com.torletor.download.ui;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    private final DownloadsAdapter adapter;

    public DismissListener(final DownloadsAdapter downloadsAdapter) {
        this.adapter = downloadsAdapter;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        adapter.handleDialogDismiss(dialog);
    }
}
