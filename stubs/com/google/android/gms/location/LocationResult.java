// Stand-in for Google Play services' location API: the real one needs the Play services runtime,
// which isn't on the JVM. A result carries the locations of one update.
package com.google.android.gms.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/** The locations delivered by one location update, oldest first. */
public final class LocationResult {

    private final List<Location> locations;

    /** Creates a result holding a copy of the given locations. */
    public LocationResult(List<Location> locations) {
        this.locations = new ArrayList<>(locations);
    }

    /** Returns the newest location, or null if the result is empty. */
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
