/*
 * Confirm button of the delete dialog opened from the file options list; it passes the captured
 * download id to FileOptionsListener.deleteDownload, which asks the controller to delete it.
 */
package com.torletor.download.ui;

import android.content.DialogInterface;

public final class RemoveDownloadListener implements DialogInterface.OnClickListener {
    private final int downloadId;
    private final DownloadsAdapter.FileOptionsListener fileOptionsListener;

    public RemoveDownloadListener(final DownloadsAdapter.FileOptionsListener fileOptionsListener,
                            final int downloadId) {
        this.fileOptionsListener = fileOptionsListener;
        this.downloadId = downloadId;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        fileOptionsListener.deleteDownload(downloadId, dialog, which);
    }
}
