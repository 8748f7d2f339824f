package com.torletor.fbdownloader.callbacks;

import com.tonyodev.a.n;
import com.tonyodev.fetch2.x;

/**
 * Holds no state, so one shared instance passes each result to BrowserFragment.
 */
public final class IgnoredRequestConsumer implements n<x> {

    public static final IgnoredRequestConsumer INSTANCE = new IgnoredRequestConsumer();

    private IgnoredRequestConsumer() { /* Do nothing. */ }

    @Override
    public final void a(x result) {
        BrowserFragment.ignoreFetchRequest(result);
    }
}
