// Stand-in for the download queue library's download view, as the downloads list reads it.
package com.tonyodev.fetch2;

/**
 * Read-only view of a download.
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
}
