// Stand-in for the ads SDK's ad request: an empty value object.
package com.google.android.gms.ads;

/** An ad request; it carries nothing. */
public class AdRequest {

    private AdRequest() {
    }

    /** Builder for an ad request. */
    public static class Builder {

        /** Creates a builder. */
        public Builder() {
        }

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
