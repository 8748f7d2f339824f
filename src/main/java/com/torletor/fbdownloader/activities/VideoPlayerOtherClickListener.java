package com.torletor.fbdownloader.activities;

import android.view.View;

/**
 * View click listener that forwards every click to VideoPlayerActivity.handleOtherClick on the
 * activity given at construction, passing the clicked view.
 */
public final class VideoPlayerOtherClickListener implements View.OnClickListener {
    private final VideoPlayerActivity activity;

    public VideoPlayerOtherClickListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.handleOtherClick(view);
    }
}
