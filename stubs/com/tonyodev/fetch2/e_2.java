// Stand-in for the download queue library's download record, as the app's callbacks read it.
package com.tonyodev.fetch2;

/**
 * Download with the short accessors the callbacks use. Instances handed out are snapshots: later
 * changes to the download do not show through them.
 */
public interface e_2 extends Download {
    /**
     * Returns the id.
     */
    int a();

    /**
     * Returns the file path.
     */
    String d();

    /**
     * Returns the status.
     */
    Status j();

    /**
     * Returns the time the download was added, in milliseconds since the epoch.
     */
    long n();
}
