/*
 * Runnable that asks a BrowserFragment to stop refreshing when it runs.
 */
package com.torletor.fbdownloader.callbacks;

public final class RefreshRunnable implements Runnable {
    private final BrowserFragment fragment;

    public RefreshRunnable(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.stopRefresh();
    }
}
