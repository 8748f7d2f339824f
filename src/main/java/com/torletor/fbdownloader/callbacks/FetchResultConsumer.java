package com.torletor.fbdownloader.callbacks;

import com.tonyodev.a.n;
import com.tonyodev.fetch2.x;

/**
 * Holds no state, so one shared instance passes each result to ActionHandler.
 */
public final class FetchResultConsumer implements n<x> {

    public static final FetchResultConsumer INSTANCE = new FetchResultConsumer();

    private FetchResultConsumer() { /* Do nothing. */ }

    @Override
    public final void a(x result) {
        ActionHandler.onRequestEnqueued(result);
    }
}
