package com.melrevo.location;

/**
 * Listener handed to the location module's requestLocation.
 */
public interface LocationListener {
}
