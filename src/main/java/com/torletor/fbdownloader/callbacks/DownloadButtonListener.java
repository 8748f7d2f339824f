/*
 * Forwards clicks on the download button to ActionHandler.onDownloadClicked, which applies the
 * click guard and starts the fetch.
 */
package com.torletor.fbdownloader.callbacks;

import android.view.View;

public final class DownloadButtonListener implements View.OnClickListener {
    private final ActionHandler fragment;

    public DownloadButtonListener(ActionHandler fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.onDownloadClicked(view);
    }
}
