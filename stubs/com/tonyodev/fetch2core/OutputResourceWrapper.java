// Stand-in for the download queue library's file output type, returned by
// StorageResolver.getRequestOutputResourceWrapper.
package com.tonyodev.fetch2core;

/**
 * Output a storage helper opens for a request; the app uses none of its members.
 */
public interface OutputResourceWrapper {
}
