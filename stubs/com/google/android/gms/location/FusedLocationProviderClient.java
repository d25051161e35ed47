// Stand-in for Google Play services' fused location client: the real one needs the Play services
// runtime, which isn't on the JVM. It hands on to Android's LocationManager (which Robolectric
// shadows): the last location is the newest last known one of the GPS, network and fused
// providers, and updates come from the best enabled provider for the request's priority.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Gives the device's location, backed by Android's {@link LocationManager}. */
public class FusedLocationProviderClient {

    private static final String[] LAST_LOCATION_PROVIDERS = {
        LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER
    };

    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns an already completed task with the newest last known location of the GPS, network
     * and fused providers that exist, or with null if none has one.
     */
    public Task<Location> getLastLocation() {
        List<String> providers = locationManager.getAllProviders();
        Location newest = null;
        for (String provider : LAST_LOCATION_PROVIDERS) {
            if (!providers.contains(provider)) {
                continue;
            }
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return Task.forResult(newest);
    }

    /**
     * Requests updates for the callback, delivered on the looper, from the network provider for
     * balanced power or the GPS provider for high accuracy, falling back to any enabled provider.
     * A callback already registered is moved to the new request. Nothing is delivered while no
     * provider is enabled.
     */
    public void requestLocationUpdates(
            LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        String provider = chooseProvider(request.getPriority());
        if (provider == null) {
            return;
        }
        LocationListener listener = location ->
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
        listeners.put(callback, listener);
        // The request's interval and displacement are ignored, so updates come as often as the
        // provider gives them, unlike the Play services client, which paces them by the request's
        // interval.
        locationManager.requestLocationUpdates(provider, 0L, 0f, listener, looper);
    }

    /** Stops the updates of the callback; does nothing if it has none. */
    public void removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
    }

    /** Returns the enabled provider best fitting the priority, or null if none is enabled. */
    private String chooseProvider(int priority) {
        List<String> candidates = new ArrayList<>();
        if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            candidates.add(LocationManager.GPS_PROVIDER);
        } else {
            candidates.add(LocationManager.NETWORK_PROVIDER);
        }
        for (String provider : locationManager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                candidates.add(provider);
            }
        }
        for (String provider : candidates) {
            if (locationManager.getAllProviders().contains(provider)
                    && locationManager.isProviderEnabled(provider)) {
                return provider;
            }
        }
        return null;
    }
}
