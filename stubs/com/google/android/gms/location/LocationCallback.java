// Stand-in for Google Play services' location API: the real one needs the Play services runtime,
// which isn't on the JVM. Receiver of the updates requested from FusedLocationProviderClient.
package com.google.android.gms.location;

/** Receives location updates. */
public abstract class LocationCallback {

    /** Called with each location update; does nothing unless overridden. */
    public void onLocationResult(LocationResult result) {
    }
}
