package com.torletor.fbdownloader.callbacks;

import com.tonyodev.fetch2.e_2;

/**
 * Runnable, so showDownloads can post this removal to the main looper.
 */
public final class RemoveDownloadTask implements Runnable {
  private final DownloadManager fragment;

  private final e_2 download;

  public RemoveDownloadTask(DownloadManager fragment, e_2 download) {
    this.fragment = fragment;
    this.download = download;
  }

  @Override
  public final void run() {
    fragment.removeDownload(download);
  }
}
