package com.torletor.fbdownloader.callbacks;

import com.tonyodev.fetch2core.Func2;
import com.tonyodev.fetch2.e_2;

import java.util.List;

/**
 * Passes the whole list to DownloadManager.removeMissingFiles, including an empty list.
 */
public final class MissingFilesConsumer implements Func2<List<e_2>> {

    private final DownloadManager target;

    // constructor
    public MissingFilesConsumer(final DownloadManager target) {
        this.target = target;
    }

    @Override
    public final void call(List<e_2> result) {
        target.removeMissingFiles(result);
    }
}
