package com.tonyodev.a;

/**
 * Adapts the wrapped function to Runnable; each run calls it once.
 */
public final class q implements Runnable {
    private final kotlin.jvm.functions.Function0 a;

    public q(kotlin.jvm.functions.Function0 function) {
        this.a = function;
    }

    @Override
    public final void run() {
        this.a.invoke();
    }
}
