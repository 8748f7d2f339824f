/*
 * A Runnable that holds one Download and a DownloadManager, both fixed at construction, and when
 * run passes the download to addToAdapter.
 */
package com.torletor.fbdownloader.callbacks;

import com.tonyodev.fetch2.Download;

public final class AddToAdapterRunnable implements Runnable {

    private final Download download;
    private final DownloadManager target;

    // Constructor
    public AddToAdapterRunnable(final DownloadManager target, final Download download) {
        this.target = target;
        this.download = download;
    }

    @Override
    public final void run() {
        target.addToAdapter(download);
    }
}
