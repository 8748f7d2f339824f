// Stand-in for the billing library's purchase: holds the bought sku.
package com.android.billingclient.api;

/** A purchase of one sku. */
public class e {

    private final String sku;

    /** Creates a purchase of the given sku. */
    public e(String sku) {
        this.sku = sku;
    }

    /** Returns the sku. */
    public String a() {
        return sku;
    }
}
