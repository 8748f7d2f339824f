/*
 * A Fetch Func2 callback that receives a list of downloads and hands it unchanged to
 * DownloadManager.removeMissingFiles, the manager being fixed at construction.
 */
package com.torletor.fbdownloader.callbacks;

import com.tonyodev.fetch2core.Func2;
import com.tonyodev.fetch2.Download;

import java.util.List;

public final class MissingFilesConsumer implements Func2<List<Download>> {

    private final DownloadManager target;

    // constructor
    public MissingFilesConsumer(final DownloadManager target) {
        this.target = target;
    }

    @Override
    public final void call(List<Download> result) {
        target.removeMissingFiles(result);
    }
}
