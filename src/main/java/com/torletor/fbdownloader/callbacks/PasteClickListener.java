/*
 * Click listener for the paste button. It hands the stored clipboard service and the clicked view
 * to ActionHandler.onPasteClicked, where the clipboard is read and the URL is checked.
 */
package com.torletor.fbdownloader.callbacks;

import android.content.ClipboardManager;
import android.view.View;

public final class PasteClickListener implements View.OnClickListener {
    private final ActionHandler fragment;
    private final ClipboardManager clipboard;

    public PasteClickListener(ActionHandler fragment, ClipboardManager clipboard) {
        this.fragment = fragment;
        this.clipboard = clipboard;
    }

    @Override
    public final void onClick(View v) {
        fragment.onPasteClicked(clipboard, v);
    }
}
