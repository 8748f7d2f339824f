/*
 * Lazily creates one shared ReviewHelper and resets its reviewed flag to false on every lookup, so
 * callers never see an earlier outcome.
 */
package com.torletor.util;

import android.content.Context;

public class ReviewHelperProvider {
    private static ReviewHelper instance;

    public static ReviewHelper getReviewHelper(Context context) {
        if (instance == null) {
            instance = new ReviewHelper(context);
        }
        instance.setReviewed(false);
        return instance;
    }
}
