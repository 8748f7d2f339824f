package com.torletor.fbdownloader.activities;

import com.tonyodev.a.n;

/**
 * Stateless singleton passing results to a static handler; arguments that are not an i fail the
 * cast.
 */
public final class VideoPlayerFetchStateCallback implements n {
    public static final VideoPlayerFetchStateCallback INSTANCE = new VideoPlayerFetchStateCallback();

    private VideoPlayerFetchStateCallback() {
    }

    @Override
    public final void a(Object obj) {
        VideoPlayerActivity.handleFetchStateResult((com.tonyodev.fetch2.i) obj);
    }
}
