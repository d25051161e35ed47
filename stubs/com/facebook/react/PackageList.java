// Stand-in for React Native's autolinking package list: the real one is generated from the
// JavaScript libraries the app links, whose native code can't run on the JVM. No library is
// linked here, so the list is empty.
package com.facebook.react;

import java.util.ArrayList;

/** The packages of the autolinked JavaScript libraries; none here. */
public class PackageList {

    /** Creates the list for the given host. */
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    /** Returns a new, empty, mutable list the caller may add its own packages to. */
    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>();
    }
}
