// Stand-in for the download queue library's result callback, the type the app implements.
package com.tonyodev.fetch2core;

/**
 * Result callback the app implements; it adds nothing to Func.
 */
public interface Func2<R> extends Func<R> {
}
