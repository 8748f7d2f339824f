/*
 * Stateless dialog button handler that cancels the dialog it is attached to; one shared instance
 * serves every dialog.
 */
package com.torletor.download.ui;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {

    /**
     * It holds no state, so a single instance can serve any number of dialogs.
     */
    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

    private CancelDialogListener() { }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
