// Stand-in for the download queue library's listener base with empty bodies.
package com.tonyodev.fetch2;

/**
 * Listener that ignores every event; subclasses override the ones they need.
 */
public abstract class a_2 implements q {
    @Override
    public void c(e_2 download) {
    }

    @Override
    public void a(e_2 download, boolean waitingOnNetwork) {
    }

    @Override
    public void a(e_2 download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
    }

    @Override
    public void b(e_2 download) {
    }

    @Override
    public void a(e_2 download, i error, Throwable throwable) {
    }

    @Override
    public void e(e_2 download) {
    }

    @Override
    public void g(e_2 download) {
    }

    @Override
    public void d(e_2 download) {
    }

    @Override
    public void f(e_2 download) {
    }

    @Override
    public void a(e_2 download) {
    }
}
