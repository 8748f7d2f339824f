/*
 * A pull-to-refresh listener that calls BrowserFragment.reloadPage each time the user triggers a
 * refresh of the swipe layout.
 */
package com.torletor.fbdownloader.callbacks;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final BrowserFragment target;

    // constructor
    public SwipeRefreshListener(final BrowserFragment target) {
        this.target = target;
    }

    @Override
    public final void onRefresh() {
        target.reloadPage();
    }
}
