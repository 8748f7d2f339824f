package com.torletor.fbdownloader.callbacks;

import com.tonyodev.fetch2.e_2;

/**
 * Forwards the result, cast to e_2, with the captured ID to deleteDownloadFile.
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
    fragment.deleteDownloadFile(downloadId, (e_2) object);
  }
}
