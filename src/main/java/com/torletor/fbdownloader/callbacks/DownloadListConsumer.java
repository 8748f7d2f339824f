package com.torletor.fbdownloader.callbacks;

import com.tonyodev.fetch2core.Func2;
import com.tonyodev.fetch2.e_2;

import java.util.List;

/**
 * Passes the whole list to DownloadManager.showDownloads, including an empty list.
 */
public final class DownloadListConsumer implements Func2<List<e_2>> {

    private final DownloadManager target;

    // constructor
    public DownloadListConsumer(final DownloadManager target) {
        this.target = target;
    }

    @Override
    public final void call(List<e_2> result) {
        target.showDownloads(result);
    }
}
