// Stand-in for the React Native bridge: its runtime is a JS engine and native libraries that
// can't run on the JVM. This is the plain list-backed form of a JavaScript array that a caller
// playing JS builds from a java.util.List and passes to a native method.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A JavaScript array backed by an {@link ArrayList}. */
public final class JavaOnlyArray implements ReadableArray {

    private final List<Object> elements = new ArrayList<>();

    /**
     * Creates an array holding the given elements. Each element is null, a {@link ReadableMap}, or
     * a {@code java.util.Map<String, ?>}, which is copied into a {@link JavaOnlyMap}.
     */
    public JavaOnlyArray(List<?> elements) {
        for (Object element : elements) {
            this.elements.add(element instanceof Map ? toMap((Map<?, ?>) element) : element);
        }
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) elements.get(index);
    }

    @Override
    public String toString() {
        return elements.toString();
    }

    @SuppressWarnings("unchecked")
    private static JavaOnlyMap toMap(Map<?, ?> map) {
        return new JavaOnlyMap((Map<String, ?>) map);
    }
}
