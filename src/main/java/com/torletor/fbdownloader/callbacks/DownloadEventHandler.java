/*
 * Singleton Fetch callback that receives an enqueue failure, casts it to Fetch's Error and passes
 * it to ActionHandler.onDownloadEvent, which ignores it.
 */
package com.torletor.fbdownloader.callbacks;

public final class DownloadEventHandler implements com.tonyodev.fetch2core.Func2 {
    public static final DownloadEventHandler instance = new DownloadEventHandler();

    private DownloadEventHandler() {
    }

    @Override
    public final void call(Object event) {
        ActionHandler.onDownloadEvent((com.tonyodev.fetch2.Error) event);
    }
}
