// Stand-in for the download queue library's result callback, the type the app implements.
package com.tonyodev.a;

/**
 * Result callback the app implements; it adds nothing to o.
 */
public interface n<R> extends o<R> {
}
