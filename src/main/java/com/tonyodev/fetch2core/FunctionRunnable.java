/*
 * Wraps a Kotlin no-argument function as a Runnable; run calls it and ignores its result.
 */
package com.tonyodev.fetch2core;

public final class FunctionRunnable implements Runnable {
    private final kotlin.jvm.functions.Function0 function;

    public FunctionRunnable(kotlin.jvm.functions.Function0 function) {
        this.function = function;
    }

    @Override
    public final void run() {
        this.function.invoke();
    }
}
