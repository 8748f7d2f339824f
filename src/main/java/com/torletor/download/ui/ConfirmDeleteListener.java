/*
 * Dialog button handler that passes the one entry captured at construction to the adapter's
 * confirmDelete, which asks the download controller to delete that entry's download by id.
 */
package com.torletor.download.ui;

import android.content.DialogInterface;

public final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    private final DownloadsAdapter adapter;
    private final DownloadsAdapter.Entry entry;

    public ConfirmDeleteListener(final DownloadsAdapter adapter, final DownloadsAdapter.Entry entry) {
        this.adapter = adapter;
        this.entry = entry;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        adapter.confirmDelete(entry, dialog, which);
    }

}
