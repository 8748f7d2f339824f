/*
 * Runnable that hands one download to the fragment's removeDownload; showDownloads posts it to the
 * main Looper when the download's file no longer exists.
 */
package com.torletor.fbdownloader.callbacks;

import com.tonyodev.fetch2.Download;

public final class RemoveDownloadTask implements Runnable {
  private final DownloadManager fragment;

  private final Download download;

  public RemoveDownloadTask(DownloadManager fragment, Download download) {
    this.fragment = fragment;
    this.download = download;
  }

  @Override
  public final void run() {
    fragment.removeDownload(download);
  }
}
