// Stand-in for the React Native bridge: its runtime is a JS engine and native libraries that
// can't run on the JVM. This is the plain map-backed form of a JavaScript object: native code
// gets it from Arguments.createMap(), and a caller playing JS builds one from a java.util.Map.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

/** A JavaScript object backed by a {@link LinkedHashMap}. */
public final class JavaOnlyMap implements WritableMap {

    private final Map<String, Object> values = new LinkedHashMap<>();

    /** Creates an empty object. */
    public JavaOnlyMap() {
    }

    /** Creates an object holding a copy of the given entries; values may be null. */
    public JavaOnlyMap(Map<String, ?> values) {
        this.values.putAll(values);
    }

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    @Override
    public String getString(String name) {
        return (String) values.get(name);
    }

    @Override
    public double getDouble(String name) {
        Object value = values.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No number under key: " + name);
        }
        return ((Number) value).doubleValue();
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
