/*
 * A click listener that sends every clicked view straight to ActionHandler.onCancelClicked and
 * keeps no state of its own.
 */
package com.torletor.fbdownloader.callbacks;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {

    private final ActionHandler target;

    // constructor
    public CancelClickListener(final ActionHandler target) {
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        target.onCancelClicked(v);
    }
}
