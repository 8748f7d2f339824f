/*
 * A click listener that sends every clicked view to BrowserFragment.onWatchClick and keeps no
 * state apart from its target.
 */
package com.torletor.fbdownloader.callbacks;

import android.view.View;

public final class WatchClickListener implements View.OnClickListener {

    private final BrowserFragment target;

    // constructor
    public WatchClickListener(final BrowserFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        target.onWatchClick(v);
    }
}
