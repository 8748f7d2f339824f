// Stand-in for the billing library's client: connects at once and reports no purchases unless a
// test added some.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Billing client that never bills. */
public class b_2 {

    /** Response code for success. */
    private static final int OK = 0;

    /** Purchases added by tests; shared by all clients. */
    private static final List<e> TEST_PURCHASES = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private b_2() {
    }

    /** Returns a builder for a client. */
    public static a_2 a(Context context) {
        return new a_2();
    }

    /** Starts the connection: reports setup OK to the listener on the main thread. */
    public void a(final d listener) {
        mainHandler.post(() -> listener.a(OK));
    }

    /** Queries the purchases of a sku type; the stand-in returns the test purchases for any type. */
    public PurchasesResult a(String skuType) {
        synchronized (TEST_PURCHASES) {
            return new PurchasesResult(new ArrayList<>(TEST_PURCHASES));
        }
    }

    /** For tests only: adds a purchase that later queries return. */
    public static void addPurchaseForTest(e purchase) {
        synchronized (TEST_PURCHASES) {
            TEST_PURCHASES.add(purchase);
        }
    }

    /** For tests only: removes all purchases added by tests. */
    public static void clearPurchasesForTest() {
        synchronized (TEST_PURCHASES) {
            TEST_PURCHASES.clear();
        }
    }

    /** Builder for a client. */
    public static class a_2 {

        a_2() {
        }

        /** Sets the purchases-updated listener; the stand-in never sends updates. */
        public a_2 a(f listener) {
            return this;
        }

        /** Builds the client. */
        public b_2 a() {
            return new b_2();
        }
    }

    /** Result of a purchases query. */
    public static class PurchasesResult {

        private final List<e> purchases;

        PurchasesResult(List<e> purchases) {
            this.purchases = purchases;
        }

        /** Returns the purchases. */
        public List<e> a() {
            return purchases;
        }
    }
}
