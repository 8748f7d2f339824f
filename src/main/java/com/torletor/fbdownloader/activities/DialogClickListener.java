/*
 * Adapts a DialogInterface click to VideoPlayerActivity.DialogClickHandler, passing the dialog and
 * the clicked button index through unchanged.
 */
package com.torletor.fbdownloader.activities;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    private final VideoPlayerActivity.DialogClickHandler dialogListener;

    public DialogClickListener(VideoPlayerActivity.DialogClickHandler dialogClickHandler) {
        this.dialogListener = dialogClickHandler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.dialogListener.onDialogClick(dialogInterface, which);
    }
}
