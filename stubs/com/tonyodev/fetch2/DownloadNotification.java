// Stand-in for the download queue library's notification info: a download as notified.
package com.tonyodev.fetch2;

import java.io.File;

/**
 * A download's state at one moment, as its notification shows it.
 */
public final class DownloadNotification {
    private final Status status;
    private final int notificationId;
    private final String file;
    private final int progress;
    private final long etaInMilliSeconds;
    private final long downloadedBytesPerSecond;

    DownloadNotification(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
        this.status = download.getStatus();
        this.notificationId = download.getId();
        this.file = download.getFile();
        this.progress = download.getProgress();
        this.etaInMilliSeconds = etaInMilliSeconds;
        this.downloadedBytesPerSecond = downloadedBytesPerSecond;
    }

    public Status getStatus() {
        return this.status;
    }

    /**
     * Returns the download id, which is also the notification id.
     */
    public int getNotificationId() {
        return this.notificationId;
    }

    /**
     * Returns the file name without its directory.
     */
    public String getFileName() {
        return new File(this.file).getName();
    }

    /**
     * Returns the file path.
     */
    public String getFile() {
        return this.file;
    }

    /**
     * Returns the percent done, or -1 while unknown.
     */
    public int getProgress() {
        return this.progress;
    }

    /**
     * Returns the estimated time left in milliseconds, or -1 while unknown.
     */
    public long getEtaInMilliSeconds() {
        return this.etaInMilliSeconds;
    }

    /**
     * Returns the speed in bytes per second, 0 when not downloading.
     */
    public long getDownloadedBytesPerSecond() {
        return this.downloadedBytesPerSecond;
    }

    /**
     * Actions a notification button can start.
     */
    public enum ActionType {
        PAUSE,
        RESUME,
        CANCEL,
        DELETE,
        RETRY
    }
}
