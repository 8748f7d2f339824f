package com.torletor.fbdownloader.activities;

import com.tonyodev.fetch2core.Func2;

/**
 * Stateless singleton passing results to a static handler; arguments that are not an Error fail the
 * cast.
 */
public final class VideoPlayerFetchStateCallback implements Func2 {
    public static final VideoPlayerFetchStateCallback INSTANCE = new VideoPlayerFetchStateCallback();

    private VideoPlayerFetchStateCallback() {
    }

    @Override
    public final void call(Object obj) {
        VideoPlayerActivity.handleFetchStateResult((com.tonyodev.fetch2.Error) obj);
    }
}
