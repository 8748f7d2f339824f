// Stand-in for the download queue library's interruption monitor, passed to a downloader.
package com.tonyodev.fetch2core;

/**
 * Tells a downloader whether the transfer it serves has been stopped.
 */
public interface InterruptMonitor {
    /**
     * Returns true once the transfer has been paused, cancelled, removed or deleted.
     */
    boolean isInterrupted();
}
