/*
 * Implements the raw Func type, so call receives a plain Object and casts it to Download before
 * updateFilePath runs; a result of any other type throws ClassCastException.
 */
package com.torletor.fbdownloader.callbacks;

import com.tonyodev.fetch2.Download;

/**
 * Hands the renamed download, with the captured path and ID, to updateFilePath.
 */
public final class DuplicatableSuccessCallback implements com.tonyodev.fetch2core.Func {
  private final DownloadManager fragment;

  private final String filePath;

  private final int downloadId;

  public DuplicatableSuccessCallback(DownloadManager fragment, String filePath, int downloadId) {
    this.fragment = fragment;
    this.filePath = filePath;
    this.downloadId = downloadId;
  }

  @Override
  public final void call(Object object) {
    fragment.updateFilePath(filePath, downloadId, (Download) object);
  }
}
