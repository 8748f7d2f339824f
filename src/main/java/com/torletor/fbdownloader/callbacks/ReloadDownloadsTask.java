/*
 * Runnable that calls reloadQueuedDownloads on the captured fragment; onViewCreated runs it on a
 * new background thread.
 */
package com.torletor.fbdownloader.callbacks;

public final class ReloadDownloadsTask implements Runnable {
  private final DownloadManager fragment;

  public ReloadDownloadsTask(DownloadManager fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void run() {
    fragment.reloadQueuedDownloads();
  }
}
