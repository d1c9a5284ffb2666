/*
 * Sets a last known GPS location on the shadow LocationManager and reads it back through
 * LocationHelper's shared instance. The value is read twice: once from the location delivered to
 * requestLocation's callback, and once as latitude and longitude entries that appendQueryParameter
 * adds to a parameter map.
 */
package com.melrevo.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    @Test
    public void requestLocationAnswersTheDevicesLastKnownLocation() {
        Location set = new Location(LocationManager.GPS_PROVIDER);
        set.setLatitude(48.5);
        set.setLongitude(11.25);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, set);

        Location[] got = new Location[1];
        // got is read right after the call, so the callback must run before requestLocation
        // returns.
        LocationHelper.getsInstance().requestLocation(location -> got[0] = location);
        assertEquals(48.5, got[0].getLatitude(), 0);

        Map<String, Object> params = new HashMap<>();
        LocationHelper.getsInstance().appendQueryParameter(params);
        // assertEquals(Object, Object) boxes 48.5 as a Double, so the map must hold Doubles rather
        // than strings.
        assertEquals(48.5, params.get("latitude"));
        assertEquals(11.25, params.get("longitude"));
    }
}
