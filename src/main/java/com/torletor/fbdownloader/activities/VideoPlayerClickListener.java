package com.torletor.fbdownloader.activities;

import android.view.View;

/**
 * View click listener that forwards every click to VideoPlayerActivity.handleClick on the activity
 * given at construction, passing the clicked view.
 */
public final class VideoPlayerClickListener implements View.OnClickListener {
    private final VideoPlayerActivity activity;

    public VideoPlayerClickListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.handleClick(view);
    }
}
