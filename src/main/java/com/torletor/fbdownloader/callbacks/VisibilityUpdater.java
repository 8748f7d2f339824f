/*
 * Runnable that shows the holder's no-downloads text when its adapter is empty and hides it
 * otherwise. INVISIBLE keeps the text's layout space.
 */
package com.torletor.fbdownloader.callbacks;

import android.view.View;

class VisibilityUpdater implements Runnable {
    final DownloadManager holder;

    VisibilityUpdater(DownloadManager fragment) {
        this.holder = fragment;
    }

    @Override
    public void run() {
        if (this.holder.adapter.getItemCount() > 0) {
            this.holder.noDownloadText.setVisibility(View.INVISIBLE);
        } else {
            this.holder.noDownloadText.setVisibility(View.VISIBLE);
        }
    }
}
