// Stand-in for the download queue library's download, as the app reads it.
package com.tonyodev.fetch2;

/**
 * Read-only view of a download. Instances handed out are snapshots: later changes to the download
 * do not show through them.
 */
public interface Download {
    int getId();

    String getUrl();

    String getFile();

    Status getStatus();

    /**
     * Percent done, 0 to 100, or -1 while the total size is unknown.
     */
    int getProgress();

    /**
     * Returns the time the download was added, in milliseconds since the epoch.
     */
    long getCreated();
}
