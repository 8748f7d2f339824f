/*
 * A Fetch Func2 callback that receives a list of downloads and hands the whole list unchanged to
 * DownloadManager.showDownloads.
 */
package com.torletor.fbdownloader.callbacks;

import com.tonyodev.fetch2core.Func2;
import com.tonyodev.fetch2.Download;

import java.util.List;

public final class DownloadListConsumer implements Func2<List<Download>> {

    private final DownloadManager target;

    // constructor
    public DownloadListConsumer(final DownloadManager target) {
        this.target = target;
    }

    @Override
    public final void call(List<Download> result) {
        target.showDownloads(result);
    }
}
