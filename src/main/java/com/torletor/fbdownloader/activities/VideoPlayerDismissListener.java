package com.torletor.fbdownloader.activities;

import android.content.DialogInterface;

/**
 * Dialog dismiss listener that forwards each dismissal to VideoPlayerActivity.onDialogDismissed on
 * the activity given at construction, passing the dismissed dialog along.
 */
public final class VideoPlayerDismissListener implements DialogInterface.OnDismissListener {
    private final VideoPlayerActivity activity;

    public VideoPlayerDismissListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.onDialogDismissed(dialogInterface);
    }
}
