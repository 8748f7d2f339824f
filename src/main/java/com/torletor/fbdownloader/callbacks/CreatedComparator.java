/*
 * A stateless Comparator of Download whose order comes entirely from
 * DownloadManager.compareByCreated. The private constructor makes INSTANCE the only instance.
 */
package com.torletor.fbdownloader.callbacks;

import com.tonyodev.fetch2.Download;

import java.util.Comparator;

public final class CreatedComparator implements Comparator<Download> {

    public static final CreatedComparator INSTANCE = new CreatedComparator();

    private CreatedComparator() { /* Do nothing. */ }

    @Override
    public final int compare(Download download1, Download download2) {
        return DownloadManager.compareByCreated(download1, download2);
    }
}
