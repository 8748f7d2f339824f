package com.torletor.fbdownloader.callbacks;

import com.tonyodev.fetch2core.Func2;
import com.tonyodev.fetch2.x;

/**
 * Holds no state, so one shared instance passes each result to ActionHandler.
 */
public final class FetchResultConsumer implements Func2<x> {

    public static final FetchResultConsumer INSTANCE = new FetchResultConsumer();

    private FetchResultConsumer() { /* Do nothing. */ }

    @Override
    public final void call(x result) {
        ActionHandler.onRequestEnqueued(result);
    }
}
