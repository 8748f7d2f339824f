/*
 * A Runnable that holds one Download and a DownloadManager, both fixed at construction, and when
 * run passes that download to removeCompleted.
 */
package com.torletor.fbdownloader.callbacks;

import com.tonyodev.fetch2.Download;

public final class RemoveCompletedRunnable implements Runnable {

    private final Download download;
    private final DownloadManager target;

    // constructor
    public RemoveCompletedRunnable(final DownloadManager target, final Download download) {
        this.target = target;
        this.download = download;
    }

    @Override
    public final void run() {
        target.removeCompleted(download);
    }
}
