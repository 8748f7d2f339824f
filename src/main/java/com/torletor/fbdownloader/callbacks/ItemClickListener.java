/*
 * Forwards each click on the view it is attached to to ActionHandler.onHdDownloadClicked, passing
 * the clicked view.
 */
package com.torletor.fbdownloader.callbacks;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
  private final ActionHandler handler;

  public ItemClickListener(ActionHandler handler) {
    this.handler = handler;
  }

  @Override
  public final void onClick(View view) {
    handler.onHdDownloadClicked(view);
  }
}
