/*
 * Captures the adapter, field, file and download id when the dialog is built, because the click
 * callback itself supplies only the dialog and the button index.
 */
package com.torletor.download.ui;

import android.content.DialogInterface;

import com.torletor.fbdownloader.views.ClearableEditText;

import java.io.File;

/**
 * Positive button of the rename dialog. It passes the field, file and download id to the adapter.
 */
public final class RenameConfirmListener implements DialogInterface.OnClickListener {
    private final DownloadsAdapter adapter;
    private final ClearableEditText editText;
    private final File file;
    private final int downloadId;

    public RenameConfirmListener(final DownloadsAdapter adapter, final ClearableEditText editText,
                                 final File file, final int downloadId) {
        this.adapter = adapter;
        this.editText = editText;
        this.file = file;
        this.downloadId = downloadId;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The dialog and button index are passed on unchanged after the captured values.
        adapter.onRenameConfirmed(editText, file, downloadId, dialog, which);
    }
}
