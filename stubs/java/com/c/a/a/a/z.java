package com.c.a.a.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the obfuscated Google Analytics MapBuilder.
 */
public class z {

    private final Map<String, String> map = new HashMap<String, String>();

    /** set */
    public z a(String key, String value) {
        map.put(key, value);
        return this;
    }

    /** build */
    public Map<String, String> a() {
        return new HashMap<String, String>(map);
    }
}
