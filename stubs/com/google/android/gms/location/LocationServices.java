// Stand-in for Google Play services' location API: the real one needs the Play services runtime,
// which isn't on the JVM. Entry point to the fused location client.
package com.google.android.gms.location;

import android.content.Context;

/** Entry point to the location services. */
public final class LocationServices {

    private LocationServices() {
    }

    /** Returns a new location client for the given context. */
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
