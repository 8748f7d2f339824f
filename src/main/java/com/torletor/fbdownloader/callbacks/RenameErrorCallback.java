/*
 * Fetch rename-failure callback: casts the result to a Fetch Error and passes it to onRenameError,
 * which shows a toast.
 */
package com.torletor.fbdownloader.callbacks;

import com.tonyodev.fetch2.Error;

public final class RenameErrorCallback implements com.tonyodev.fetch2core.Func2 {
  private final DownloadManager fragment;

  public RenameErrorCallback(DownloadManager fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void call(Object object) {
    fragment.onRenameError((Error) object);
  }
}
