package com.torletor.fbdownloader.callbacks;

import com.tonyodev.fetch2.e_2;

import java.util.Comparator;

/**
 * Holds no state, so one shared comparator serves all sorts, and DownloadManager.compareByModified
 * sets the order.
 */
public final class ModifiedComparator implements Comparator<e_2> {

    public static final ModifiedComparator INSTANCE = new ModifiedComparator();

    private ModifiedComparator() { /* Do nothing. */ }

    @Override
    public final int compare(e_2 download1, e_2 download2) {
        return DownloadManager.compareForMissingCheck(download1, download2);
    }
}
