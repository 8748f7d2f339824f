/*
 * A stateless dialog button listener that passes the dialog and the button index to the static
 * BrowserFragment.onErrorDialogClick. INSTANCE is the only object.
 */
package com.torletor.fbdownloader.callbacks;

import android.content.DialogInterface;

public final class StaticDialogClickListener implements DialogInterface.OnClickListener {

    public static final StaticDialogClickListener INSTANCE = new StaticDialogClickListener();

    private StaticDialogClickListener() { /* Do nothing. */ }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BrowserFragment.onErrorDialogClick(dialog, which);
    }
}
