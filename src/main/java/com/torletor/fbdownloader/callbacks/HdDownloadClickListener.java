/*
 * A click listener that sends each clicked view to BrowserFragment.onHdDownloadClick and keeps no
 * state apart from its target.
 */
package com.torletor.fbdownloader.callbacks;

import android.view.View;

public final class HdDownloadClickListener implements View.OnClickListener {

    private final BrowserFragment target;

    // constructor
    public HdDownloadClickListener(final BrowserFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        target.onHdDownloadClick(v);
    }
}
