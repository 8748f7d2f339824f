// Stand-in for the download queue library's request: what to download and where to save it.
package com.tonyodev.fetch2;

/**
 * Download request. Its id is derived from url and file, so the same pair gives the same id.
 */
public class Request {
    private final String url;
    private final String file;
    private Priority priority = Priority.NORMAL;
    private NetworkType networkType = NetworkType.ALL;
    private int autoRetryMaxAttempts;
    private int groupId;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    /**
     * Returns the id, (url + file).hashCode().
     */
    public int getId() {
        return (this.url + this.file).hashCode();
    }

    public String getUrl() {
        return this.url;
    }

    public String getFile() {
        return this.file;
    }

    public Priority getPriority() {
        return this.priority;
    }

    public NetworkType getNetworkType() {
        return this.networkType;
    }

    /**
     * Returns how many times a failed transfer is tried again before it is reported.
     */
    public int getAutoRetryMaxAttempts() {
        return this.autoRetryMaxAttempts;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    public void setAutoRetryMaxAttempts(int autoRetryAttempts) {
        this.autoRetryMaxAttempts = autoRetryAttempts;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
