package com.melrevo.location;

/**
 * Listener handed to the location module's requestLocation.
 */
public interface LocationListener {
    /**
     * The device's last known location, or null when it has none.
     */
    void onLocation(android.location.Location location);
}
