// Stand-in for the ads SDK's ad request: an empty value object.
package com.google.android.gms.ads;

/** An ad request; it carries nothing. */
public class c_2 {

    private c_2() {
    }

    /** Builder for an ad request. */
    public static class a_2 {

        /** Creates a builder. */
        public a_2() {
        }

        /** Builds the request. */
        public c_2 a() {
            return new c_2();
        }
    }
}
