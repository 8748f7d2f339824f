package com.tonyodev.a;

/**
 * Single-method result callback, so a lambda can implement it.
 */
@FunctionalInterface
public interface o<R> {
    void a(R result);
}
