package com.torletor.fbdownloader.callbacks;

import com.tonyodev.fetch2core.Func2;
import com.tonyodev.fetch2.x;

/**
 * Holds no state, so one shared instance passes each result to BrowserFragment.
 */
public final class IgnoredRequestConsumer implements Func2<x> {

    public static final IgnoredRequestConsumer INSTANCE = new IgnoredRequestConsumer();

    private IgnoredRequestConsumer() { /* Do nothing. */ }

    @Override
    public final void call(x result) {
        BrowserFragment.ignoreFetchRequest(result);
    }
}
