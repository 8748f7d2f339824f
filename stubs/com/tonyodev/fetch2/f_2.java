// Stand-in for the download queue library's notification info: a download as notified.
package com.tonyodev.fetch2;

import java.io.File;

/**
 * A download's state at one moment, as its notification shows it.
 */
public final class f_2 {
    private final Status a;
    private final int b;
    private final String c;
    private final int d;
    private final long e;
    private final long f;

    f_2(e_2 download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
        this.a = download.j();
        this.b = download.a();
        this.c = download.d();
        this.d = download.getProgress();
        this.e = etaInMilliSeconds;
        this.f = downloadedBytesPerSecond;
    }

    public Status a() {
        return this.a;
    }

    /**
     * Returns the download id, which is also the notification id.
     */
    public int b() {
        return this.b;
    }

    /**
     * Returns the file name without its directory.
     */
    public String c() {
        return new File(this.c).getName();
    }

    /**
     * Returns the file path.
     */
    public String d() {
        return this.c;
    }

    /**
     * Returns the percent done, or -1 while unknown.
     */
    public int e() {
        return this.d;
    }

    /**
     * Returns the estimated time left in milliseconds, or -1 while unknown.
     */
    public long f() {
        return this.e;
    }

    /**
     * Returns the speed in bytes per second, 0 when not downloading.
     */
    public long g() {
        return this.f;
    }

    /**
     * Actions a notification button can start.
     */
    public enum a_2 {
        PAUSE,
        RESUME,
        CANCEL,
        DELETE,
        RETRY
    }
}
