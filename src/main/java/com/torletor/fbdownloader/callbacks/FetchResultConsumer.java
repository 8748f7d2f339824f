/*
 * A stateless Fetch callback that passes each enqueued Request to the static
 * ActionHandler.onRequestEnqueued. The private constructor leaves INSTANCE as the only object.
 */
package com.torletor.fbdownloader.callbacks;

import com.tonyodev.fetch2core.Func2;
import com.tonyodev.fetch2.Request;

public final class FetchResultConsumer implements Func2<Request> {

    public static final FetchResultConsumer INSTANCE = new FetchResultConsumer();

    private FetchResultConsumer() { /* Do nothing. */ }

    @Override
    public final void call(Request result) {
        ActionHandler.onRequestEnqueued(result);
    }
}
