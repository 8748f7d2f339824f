/*
 * A dismiss listener that tells its BrowserFragment, through onVideoDialogDismiss, whenever the
 * dialog it is attached to is dismissed.
 */
package com.torletor.fbdownloader.callbacks;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    private final BrowserFragment target;

    // constructor
    public DialogDismissListener(final BrowserFragment target) {
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        target.onVideoDialogDismiss(dialog);
    }
}
