/*
 * Action button handler for downloading or queued rows; it forwards the captured entry to the
 * adapter's pauseDownload, which pauses the download by its id.
 */
package com.torletor.download.ui;

import android.view.View;

public final class PauseDownloadListener implements View.OnClickListener {
    private final DownloadsAdapter adapter;
    private final DownloadsAdapter.Entry entry;

    public PauseDownloadListener(final DownloadsAdapter downloadsAdapter,
                                 final DownloadsAdapter.Entry entry) {
        this.adapter = downloadsAdapter;
        this.entry = entry;
    }

    @Override
    public final void onClick(final View v) {
        adapter.pauseDownload(entry, v);
    }
}
