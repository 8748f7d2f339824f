// Stand-in for the download queue library's stored download; the queue hands out copies of it.
package com.tonyodev.fetch2;

/**
 * One download as the queue keeps it. The queue changes the fields under its lock; callers only
 * ever see copies made by copy().
 */
final class DownloadRecord implements Download {
    final int id;
    final String url;
    volatile String file;
    final int group;
    final Priority priority;
    final int autoRetry;
    final long created;
    volatile Status status;
    volatile long downloaded;
    volatile long total;
    /** True while a worker is transferring this download. */
    boolean running;

    DownloadRecord(int id, String url, String file, int group, Priority priority, int autoRetry,
                   long created, Status status, long downloaded, long total) {
        this.id = id;
        this.url = url;
        this.file = file;
        this.group = group;
        this.priority = priority;
        this.autoRetry = autoRetry;
        this.created = created;
        this.status = status;
        this.downloaded = downloaded;
        this.total = total;
    }

    DownloadRecord copy() {
        return new DownloadRecord(id, url, file, group, priority, autoRetry, created, status,
                downloaded, total);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getFile() {
        return file;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public int getProgress() {
        if (status == Status.COMPLETED) {
            return 100;
        }
        if (total <= 0) {
            return -1;
        }
        return (int) Math.min(100L, downloaded * 100L / total);
    }

    @Override
    public long getCreated() {
        return created;
    }
}
