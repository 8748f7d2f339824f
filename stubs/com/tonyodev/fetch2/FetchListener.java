// Stand-in for the download queue library's listener of download events.
package com.tonyodev.fetch2;

/**
 * Download events, delivered on the main thread with a snapshot of the download.
 */
public interface FetchListener {
    /**
     * Added to the queue.
     */
    void onAdded(Download download);

    /**
     * Queued, waiting for a free worker.
     */
    void onQueued(Download download, boolean waitingOnNetwork);

    /**
     * Progress while downloading; eta is -1 when unknown.
     */
    void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond);

    /**
     * Completed.
     */
    void onCompleted(Download download);

    /**
     * Failed after its retries.
     */
    void onError(Download download, Error error, Throwable throwable);

    /**
     * Paused.
     */
    void onPaused(Download download);

    /**
     * Resumed; it is queued again.
     */
    void onResumed(Download download);

    /**
     * Cancelled.
     */
    void onCancelled(Download download);

    /**
     * Removed; the file is kept.
     */
    void onRemoved(Download download);

    /**
     * Deleted together with its file.
     */
    void onDeleted(Download download);
}
