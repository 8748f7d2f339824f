// Stand-in for the download queue library's request: what to download and where to save it.
package com.tonyodev.fetch2;

/**
 * Download request. Its id is derived from url and file, so the same pair gives the same id.
 */
public class x {
    private final String a;
    private final String b;
    private u c = u.NORMAL;
    private t d = t.ALL;
    private int e;
    private int f;

    public x(String url, String file) {
        this.a = url;
        this.b = file;
    }

    /**
     * Returns the id, (url + file).hashCode().
     */
    public int a() {
        return (this.a + this.b).hashCode();
    }

    public String b() {
        return this.a;
    }

    public String c() {
        return this.b;
    }

    public u d() {
        return this.c;
    }

    public t e() {
        return this.d;
    }

    /**
     * Returns how many times a failed transfer is tried again before it is reported.
     */
    public int f() {
        return this.e;
    }

    public int g() {
        return this.f;
    }

    public void a(u priority) {
        this.c = priority;
    }

    public void a(t networkType) {
        this.d = networkType;
    }

    public void b(int autoRetryAttempts) {
        this.e = autoRetryAttempts;
    }

    public void a(int groupId) {
        this.f = groupId;
    }
}
