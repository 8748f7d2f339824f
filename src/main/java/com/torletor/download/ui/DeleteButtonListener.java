/*
 * Confirm button handler for the delete dialog opened from a row's remove button; it passes the
 * captured entry to that row's DeleteItemClickListener, whose confirmDelete asks the download
 * controller to delete the download by id.
 */
package com.torletor.download.ui;

import android.content.DialogInterface;

public final class DeleteButtonListener implements DialogInterface.OnClickListener {
    private final DownloadsAdapter.DeleteItemClickListener deleteListener;
    private final DownloadsAdapter.Entry entry;

    public DeleteButtonListener(final DownloadsAdapter.DeleteItemClickListener deleteItemClickListener,
                                final DownloadsAdapter.Entry entry) {
        this.deleteListener = deleteItemClickListener;
        this.entry = entry;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        deleteListener.confirmDelete(entry, dialog, which);
    }
}
