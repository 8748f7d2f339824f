package com.torletor.fbdownloader.callbacks;

import com.tonyodev.fetch2.e_2;

/**
 * Holds the download given at construction, and run() adds exactly that reference.
 */
public final class AddToAdapterRunnable implements Runnable {

    private final e_2 download;
    private final DownloadManager target;

    // Constructor
    public AddToAdapterRunnable(final DownloadManager target, final e_2 download) {
        this.target = target;
        this.download = download;
    }

    @Override
    public final void run() {
        target.addToAdapter(download);
    }
}
