/*
 * A click listener that sends every clicked view to BrowserFragment.onSdDownloadClick and keeps no
 * state apart from its target.
 */
package com.torletor.fbdownloader.callbacks;

import android.view.View;

public final class SdDownloadClickListener implements View.OnClickListener {

    private final BrowserFragment target;

    // constructor
    public SdDownloadClickListener(final BrowserFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        target.onSdDownloadClick(v);
    }
}
