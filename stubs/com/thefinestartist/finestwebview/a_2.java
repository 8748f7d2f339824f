// Stand-in for the in-app browser library's builder under its short name.
package com.thefinestartist.finestwebview;

import android.app.Activity;

/** Holds the builder under its short name. */
public class a_2 {

    private a_2() {
    }

    /** Same as {@link FinestWebView.Builder}. */
    public static class a_3 extends FinestWebView.Builder {

        /** Creates a builder that starts the browser from the given activity. */
        public a_3(Activity activity) {
            super(activity);
        }
    }
}
