/*
 * A dismiss listener that tells its ActionHandler, through onDownloadDialogDismissed, whenever the
 * dialog it is attached to is dismissed.
 */
package com.torletor.fbdownloader.callbacks;

import android.content.DialogInterface;

public final class DialogDismissCallback implements DialogInterface.OnDismissListener {

    private final ActionHandler target;

    // Constructor
    public DialogDismissCallback(final ActionHandler target) {
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        target.onDownloadDialogDismissed(dialog);
    }
}
