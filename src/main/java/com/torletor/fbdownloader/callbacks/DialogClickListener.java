/*
 * A dialog button listener that passes the dialog and the pressed button index to
 * ActionHandler.onErrorDialogCancelled, whatever button was pressed.
 */
package com.torletor.fbdownloader.callbacks;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    private final ActionHandler target;

    // constructor
    public DialogClickListener(final ActionHandler target) {
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        target.onErrorDialogCancelled(dialog, which);
    }
}
