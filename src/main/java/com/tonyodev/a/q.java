package com.tonyodev.a;

/**
 * Adapts the wrapped function to Runnable; each run calls it once.
 */
public final class q implements Runnable {
    private final b.d.a.a_2 a;

    public q(b.d.a.a_2 function) {
        this.a = function;
    }

    @Override
    public final void run() {
        this.a.a();
    }
}
