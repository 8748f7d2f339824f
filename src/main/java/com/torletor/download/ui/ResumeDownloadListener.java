/*
 * Action button handler for paused or added rows; it forwards the captured entry to the adapter's
 * resumeDownload, which resumes the download by its id.
 */
package com.torletor.download.ui;

import android.view.View;

public final class ResumeDownloadListener implements View.OnClickListener {
    private final DownloadsAdapter adapter;
    private final DownloadsAdapter.Entry entry;

    public ResumeDownloadListener(final DownloadsAdapter downloadsAdapter, final DownloadsAdapter.Entry entry) {
        this.adapter = downloadsAdapter;
        this.entry = entry;
    }

    @Override
    public final void onClick(final View v) {
        adapter.resumeDownload(entry, v);
    }
}
