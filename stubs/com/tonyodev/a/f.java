// Stand-in for the download queue library's request extras, carried by e.c_2.
package com.tonyodev.a;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Extra key-value pairs of a request; the no-argument constructor makes an empty set.
 */
public final class f {
    private final Map<String, String> a;

    public f() {
        this(Collections.<String, String>emptyMap());
    }

    public f(Map<String, String> extras) {
        this.a = Collections.unmodifiableMap(new HashMap<>(extras));
    }

    public Map<String, String> a() {
        return this.a;
    }
}
