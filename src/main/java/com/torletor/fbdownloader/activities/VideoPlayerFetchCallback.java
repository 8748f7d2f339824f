package com.torletor.fbdownloader.activities;

import com.tonyodev.fetch2core.Func2;
import com.tonyodev.fetch2.Request;

/**
 * Stateless singleton; the argument must be a Request or the cast throws.
 */
public final class VideoPlayerFetchCallback implements Func2 {
    public static final VideoPlayerFetchCallback INSTANCE = new VideoPlayerFetchCallback();

    private VideoPlayerFetchCallback() {
    }

    @Override
    public final void call(Object obj) {
        VideoPlayerActivity.handleFetchResult((Request) obj);
    }
}
