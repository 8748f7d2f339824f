// Stand-in for the download queue library's request extras, carried by Downloader.ServerRequest.
package com.tonyodev.fetch2core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Extra key-value pairs of a request; the no-argument constructor makes an empty set.
 */
public final class Extras {
    private final Map<String, String> map;

    public Extras() {
        this(Collections.<String, String>emptyMap());
    }

    public Extras(Map<String, String> extras) {
        this.map = Collections.unmodifiableMap(new HashMap<>(extras));
    }

    public Map<String, String> getMap() {
        return this.map;
    }
}
