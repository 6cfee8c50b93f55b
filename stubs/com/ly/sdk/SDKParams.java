/*
 * getBoolean reads a missing key as false; getLong throws on a non-numeric value.
 */
package com.ly.sdk;

import java.util.Map;

/** Stand-in for the host's SDK params: the channel's configured values by key. */
public class SDKParams {
    private final Map<String, String> values;

    public SDKParams(Map<String, String> values) {
        this.values = values;
    }

    public String getString(String key) {
        return values.get(key);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(values.get(key));
    }

    /** Null when the key is absent. */
    public Long getLong(String key) {
        String value = values.get(key);
        return value == null ? null : Long.valueOf(value);
    }
}
