// Stand-in for the billing library's connection listener.
package com.android.billingclient.api;

/** Gets the billing connection events. */
public interface d {

    /** Called when the connection was lost. */
    void a();

    /** Called when setup finished with the given response code (0 = OK). */
    void a(int responseCode);
}
