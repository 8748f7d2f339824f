package com.torletor.fbdownloader.callbacks;

import com.tonyodev.fetch2.e_2;

/**
 * Holds the download given at construction, and run() removes exactly that reference.
 */
public final class RemoveCompletedRunnable implements Runnable {

    private final e_2 download;
    private final DownloadManager target;

    // constructor
    public RemoveCompletedRunnable(final DownloadManager target, final e_2 download) {
        this.target = target;
        this.download = download;
    }

    @Override
    public final void run() {
        target.removeCompleted(download);
    }
}
