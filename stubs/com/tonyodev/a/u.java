// Stand-in for the download queue library's file output type, returned by w.a(e.c_2).
package com.tonyodev.a;

/**
 * Output a storage helper opens for a request; the app uses none of its members.
 */
public interface u {
}
