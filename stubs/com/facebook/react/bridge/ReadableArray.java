// Stand-in for the React Native bridge: its runtime is a JS engine and native libraries that
// can't run on the JVM. A JavaScript array as seen from native code.
package com.facebook.react.bridge;

/** Read access to a JavaScript array passed to native code. */
public interface ReadableArray {

    /** Returns the number of elements. */
    int size();

    /**
     * Returns the object at the index, or null when the element is null.
     *
     * @throws IndexOutOfBoundsException if the index is out of range
     * @throws ClassCastException if the element is not an object
     */
    ReadableMap getMap(int index);
}
