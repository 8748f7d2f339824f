package com.torletor.fbdownloader.callbacks;

import com.tonyodev.fetch2.Download;

import java.util.Comparator;

/**
 * Holds no state, so one shared comparator serves all sorts, and
 * DownloadManager.compareForMissingCheck
 * sets the order.
 */
public final class ModifiedComparator implements Comparator<Download> {

    public static final ModifiedComparator INSTANCE = new ModifiedComparator();

    private ModifiedComparator() { /* Do nothing. */ }

    @Override
    public final int compare(Download download1, Download download2) {
        return DownloadManager.compareForMissingCheck(download1, download2);
    }
}
