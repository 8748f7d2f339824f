package com.torletor.fbdownloader.callbacks;

import com.tonyodev.a.n;
import com.tonyodev.fetch2.i;

/**
 * Holds no state, so one shared instance passes each value to BrowserFragment.
 */
public final class FetchInstanceConsumer implements n<i> {

    public static final FetchInstanceConsumer INSTANCE = new FetchInstanceConsumer();

    private FetchInstanceConsumer() { /* Do nothing. */ }

    @Override
    public final void a(i response) {
        BrowserFragment.ignoreFetchError(response);
    }
}
