// Stand-in for the in-app browser library's setup helper: keeps the application context.
package com.thefinestartist;

import android.content.Context;

/** Holds the application context for the browser helpers. */
public class Base {

    private static Context appContext;

    private Base() {
    }

    /** Keeps the application context. */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }
}
