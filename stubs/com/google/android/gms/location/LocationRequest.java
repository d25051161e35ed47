// Stand-in for Google Play services' location API: the real one needs the Play services runtime,
// which isn't on the JVM. A request only carries its priority, which picks the Android provider.
package com.google.android.gms.location;

/** How location updates are requested. */
public class LocationRequest {

    /** Best accuracy available; served by the GPS provider here. */
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /** About city-block accuracy; served by the network provider here. */
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    /** Returns the priority; balanced power unless set. */
    public int getPriority() {
        return priority;
    }

    /** Sets the priority, one of the {@code PRIORITY_} constants. */
    public void setPriority(int priority) {
        // Any value is kept; Play services rejects unknown priorities.
        this.priority = priority;
    }
}
