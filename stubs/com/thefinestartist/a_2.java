// Stand-in for the in-app browser library's setup helper under its short name.
package com.thefinestartist;

import android.content.Context;

/** Same setup call as {@link Base#initialize(Context)}. */
public class a_2 {

    private a_2() {
    }

    /** Keeps the application context. */
    public static void a(Context context) {
        Base.initialize(context);
    }
}
