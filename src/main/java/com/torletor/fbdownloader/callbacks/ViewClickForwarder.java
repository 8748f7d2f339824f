/*
 * A click listener that sends every clicked view to ActionHandler.onWatchClicked and keeps no
 * state of its own.
 */
package com.torletor.fbdownloader.callbacks;

import android.view.View;

public final class ViewClickForwarder implements View.OnClickListener {

    private final ActionHandler target;

    // constructor
    public ViewClickForwarder(final ActionHandler target) {
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        target.onWatchClicked(v);
    }
}
