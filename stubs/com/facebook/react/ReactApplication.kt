// Stand-in for the React Native host: its runtime is a JS engine and native libraries that can't
// run on the JVM. The activity delegate finds the host settings through this interface. It is
// written in Kotlin, unlike the other stand-ins, because the app implements it with
// `override val reactNativeHost`, and a Kotlin property cannot override a Java getter; Java
// callers see the property as getReactNativeHost().
package com.facebook.react

/** An application that hosts React Native. */
interface ReactApplication {

    /** The application's React Native settings. */
    val reactNativeHost: ReactNativeHost
}
