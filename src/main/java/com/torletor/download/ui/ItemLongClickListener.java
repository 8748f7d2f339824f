/*
 * Long press handler for a row. It passes its captured entry and context to the adapter's
 * onItemLongClick, which opens the delete dialog; its return value, always true there, marks the
 * press as consumed.
 */
package com.torletor.download.ui;

import android.content.Context;
import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {
    private final DownloadsAdapter adapter;
    private final Context context;
    private final DownloadsAdapter.Entry entry;

    public ItemLongClickListener(final DownloadsAdapter adapter, final DownloadsAdapter.Entry entry,
                                 final Context appContext) {
        this.adapter = adapter;
        this.entry = entry;
        this.context = appContext;
    }

    @Override
    public final boolean onLongClick(View view) {
        return adapter.onItemLongClick(entry, context, view);
    }
}
