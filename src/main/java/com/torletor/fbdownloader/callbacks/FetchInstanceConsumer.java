/*
 * A stateless Fetch callback for Error values that passes each one to the static
 * BrowserFragment.ignoreFetchError. INSTANCE is the only object.
 */
package com.torletor.fbdownloader.callbacks;

import com.tonyodev.fetch2core.Func2;
import com.tonyodev.fetch2.Error;

public final class FetchInstanceConsumer implements Func2<Error> {

    public static final FetchInstanceConsumer INSTANCE = new FetchInstanceConsumer();

    private FetchInstanceConsumer() { /* Do nothing. */ }

    @Override
    public final void call(Error error) {
        BrowserFragment.ignoreFetchError(error);
    }
}
