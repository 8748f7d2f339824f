/*
 * Action button handler for failed rows; it forwards the captured entry to the adapter's
 * retryDownload, which resumes the download by its id.
 */
package com.torletor.download.ui;

import android.view.View;

public final class RetryDownloadListener implements View.OnClickListener {
    private final DownloadsAdapter adapter;
    private final DownloadsAdapter.Entry entry;

    public RetryDownloadListener(final DownloadsAdapter adapter, final DownloadsAdapter.Entry entry) {
        this.adapter = adapter;
        this.entry = entry;
    }

    @Override
    public final void onClick(final View v) {
        adapter.retryDownload(entry, v);
    }
}
