// Stand-in for the in-app browser library's entry point: opens a URL in a plain web view screen.
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Intent;

/** Entry point of the in-app browser. */
public class FinestWebView {

    private FinestWebView() {
    }

    /** Opens URLs in {@link FinestWebViewActivity}. */
    public static class Builder {

        private final Activity activity;

        /** Creates a builder that starts the browser from the given activity. */
        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** Shows the URL in the browser screen. */
        public void show(String url) {
            Intent intent = new Intent(activity, FinestWebViewActivity.class);
            intent.putExtra(FinestWebViewActivity.EXTRA_URL, url);
            activity.startActivity(intent);
        }
    }
}
