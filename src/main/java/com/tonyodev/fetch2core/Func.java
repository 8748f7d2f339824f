/*
 * Callback interface taking one result of type R and returning nothing.
 */
package com.tonyodev.fetch2core;

@FunctionalInterface
public interface Func<R> {
    void call(R result);
}
