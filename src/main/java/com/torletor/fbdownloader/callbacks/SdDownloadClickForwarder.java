/*
 * A click listener that sends every clicked view to ActionHandler.onSdDownloadClicked and keeps no
 * state apart from its target.
 */
package com.torletor.fbdownloader.callbacks;

import android.view.View;

public final class SdDownloadClickForwarder implements View.OnClickListener {

    private final ActionHandler target;

    // constructor
    public SdDownloadClickForwarder(final ActionHandler target) {
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        target.onSdDownloadClicked(v);
    }
}
