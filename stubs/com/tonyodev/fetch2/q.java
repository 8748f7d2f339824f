// Stand-in for the download queue library's listener of download events.
package com.tonyodev.fetch2;

/**
 * Download events, delivered on the main thread with a snapshot of the download.
 */
public interface q {
    /**
     * Added to the queue.
     */
    void c(e_2 download);

    /**
     * Queued, waiting for a free worker.
     */
    void a(e_2 download, boolean waitingOnNetwork);

    /**
     * Progress while downloading; eta is -1 when unknown.
     */
    void a(e_2 download, long etaInMilliSeconds, long downloadedBytesPerSecond);

    /**
     * Completed.
     */
    void b(e_2 download);

    /**
     * Failed after its retries.
     */
    void a(e_2 download, i error, Throwable throwable);

    /**
     * Paused.
     */
    void e(e_2 download);

    /**
     * Resumed; it is queued again.
     */
    void g(e_2 download);

    /**
     * Cancelled.
     */
    void d(e_2 download);

    /**
     * Removed; the file is kept.
     */
    void f(e_2 download);

    /**
     * Deleted together with its file.
     */
    void a(e_2 download);
}
