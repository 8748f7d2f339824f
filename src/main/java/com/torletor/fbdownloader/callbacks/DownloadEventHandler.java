package com.torletor.fbdownloader.callbacks;

public final class DownloadEventHandler implements com.tonyodev.a.n {
    public static final DownloadEventHandler instance = new DownloadEventHandler();

    private DownloadEventHandler() {
    }

    @Override
    public final void a(Object event) {
        ActionHandler.onDownloadEvent((com.tonyodev.fetch2.i) event);
    }
}
