// Stand-in for the React Native bridge: its runtime is a JS engine and native libraries that
// can't run on the JVM. The annotation is kept at run time so a caller playing JS can find the
// methods a module exposes by reflection.
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a native module method as callable from JavaScript. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
}
