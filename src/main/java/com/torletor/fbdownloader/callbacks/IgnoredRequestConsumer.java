/*
 * A stateless Fetch callback that passes each Request it receives to the static
 * BrowserFragment.ignoreFetchRequest. INSTANCE is the single shared instance.
 */
package com.torletor.fbdownloader.callbacks;

import com.tonyodev.fetch2core.Func2;
import com.tonyodev.fetch2.Request;

public final class IgnoredRequestConsumer implements Func2<Request> {

    public static final IgnoredRequestConsumer INSTANCE = new IgnoredRequestConsumer();

    private IgnoredRequestConsumer() { /* Do nothing. */ }

    @Override
    public final void call(Request result) {
        BrowserFragment.ignoreFetchRequest(result);
    }
}
