// Stand-in for the download queue library's network type of a request.
package com.tonyodev.fetch2;

/**
 * Networks a request may use; only ALL is supported.
 */
public enum NetworkType {
    ALL
}
