/*
 * Action button handler for cancelled rows; it forwards the captured entry to the adapter's
 * restartDownload, which calls the controller's resumeDownload with its id.
 */
package com.torletor.download.ui;

import android.view.View;

public final class RestartDownloadListener implements View.OnClickListener {
    private final DownloadsAdapter adapter;
    private final DownloadsAdapter.Entry entry;

    public RestartDownloadListener(final DownloadsAdapter downloadsAdapter, final DownloadsAdapter.Entry entry) {
        this.adapter = downloadsAdapter;
        this.entry = entry;
    }

    @Override
    public final void onClick(final View v) {
        adapter.restartDownload(entry, v);
    }
}
