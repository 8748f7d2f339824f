// Stand-in for the download queue library's download status.
package com.tonyodev.fetch2;

/**
 * Lifecycle of a download: ADDED, then QUEUED, DOWNLOADING and one of the end states.
 */
public enum Status {
    NONE,
    QUEUED,
    DOWNLOADING,
    PAUSED,
    COMPLETED,
    CANCELLED,
    FAILED,
    REMOVED,
    DELETED,
    ADDED
}
