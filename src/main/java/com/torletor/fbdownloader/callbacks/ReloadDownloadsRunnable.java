/*
 * A Runnable that, each time it runs, calls reloadDownloads on the DownloadManager given at
 * construction.
 */
package com.torletor.fbdownloader.callbacks;

public final class ReloadDownloadsRunnable implements Runnable {

    private final DownloadManager target;

    // constructor
    public ReloadDownloadsRunnable(final DownloadManager target) {
        this.target = target;
    }

    @Override
    public final void run() {
        target.reloadDownloads();
    }
}
