/*
 * Runnable that hands one download to the fragment's removeCancelled; showDownloads posts it to
 * the main Looper for downloads in CANCELLED status.
 */
package com.torletor.fbdownloader.callbacks;

import com.tonyodev.fetch2.Download;

public final class RemoveCancelledTask implements Runnable {
  private final DownloadManager fragment;

  private final Download download;

  public RemoveCancelledTask(DownloadManager fragment, Download download) {
    this.fragment = fragment;
    this.download = download;
  }

  @Override
  public final void run() {
    fragment.removeCancelled(download);
  }
}
