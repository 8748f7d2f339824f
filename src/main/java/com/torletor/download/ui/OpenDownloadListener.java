/*
 * Row click handler for completed downloads; it passes the captured entry to the adapter's
 * onItemClick, which opens the file options list.
 */
package com.torletor.download.ui;

import android.view.View;

public final class OpenDownloadListener implements View.OnClickListener {
    private final DownloadsAdapter adapter;
    private final DownloadsAdapter.Entry entry;

    public OpenDownloadListener(final DownloadsAdapter downloadsAdapter, final DownloadsAdapter.Entry entry) {
        this.adapter = downloadsAdapter;
        this.entry = entry;
    }

    @Override
    public final void onClick(final View v) {
        adapter.onItemClick(entry, v);
    }
}
