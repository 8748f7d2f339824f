package com.torletor.fbdownloader.activities;

import com.tonyodev.a.n;
import com.tonyodev.fetch2.x;

/**
 * Stateless singleton; the argument must be an x or the cast throws.
 */
public final class VideoPlayerFetchCallback implements n {
    public static final VideoPlayerFetchCallback INSTANCE = new VideoPlayerFetchCallback();

    private VideoPlayerFetchCallback() {
    }

    @Override
    public final void a(Object obj) {
        VideoPlayerActivity.handleFetchResult((x) obj);
    }
}
