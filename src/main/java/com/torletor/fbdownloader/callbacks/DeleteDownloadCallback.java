package com.torletor.fbdownloader.callbacks;

import com.tonyodev.fetch2.Download;

/**
 * Forwards the result, cast to Download, with the captured ID to deleteDownloadFile.
 */
public final class DeleteDownloadCallback implements com.tonyodev.fetch2core.Func {
  private final DownloadManager fragment;

  private final int downloadId;

  public DeleteDownloadCallback(DownloadManager fragment, int downloadId) {
    this.fragment = fragment;
    this.downloadId = downloadId;
  }

  @Override
  public final void call(Object object) {
    fragment.deleteDownloadFile(downloadId, (Download) object);
  }
}
