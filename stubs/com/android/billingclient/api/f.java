// Stand-in for the billing library's purchases-updated listener.
package com.android.billingclient.api;

import java.util.List;

/** Gets purchase updates. */
public interface f {

    /** Called with a response code and the current purchases. */
    void a(int responseCode, List<e> purchases);
}
