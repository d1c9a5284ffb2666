package com.lannoria.lbs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import com.melrevo.location.LocationListener;
import com.melrevo.log.ZGLog;

import java.util.Map;

/**
 * The location module LocationHelper reaches by name: the device's last known location from
 * Android's LocationManager, handed to a listener and added to request parameters.
 */
public class Location {
    private static final String TAG = "Location";
    private static Location sInstance;

    private Context mContext;

    public static synchronized Location getInstance() {
        if (sInstance == null) {
            sInstance = new Location();
        }
        return sInstance;
    }

    public void initApp(Application application) {
        mContext = application;
    }

    public void init(Activity activity) {
        if (mContext == null) {
            mContext = activity.getApplicationContext();
        }
    }

    /**
     * Answers at once with the last known location, or null when there is none.
     */
    public void requestLocation(LocationListener listener) {
        listener.onLocation(lastKnown());
    }

    /**
     * Adds latitude and longitude of the last known location; adds nothing when there is none.
     */
    public void appendQueryParameter(Map<String, Object> paramMap) {
        android.location.Location location = lastKnown();
        if (location != null) {
            paramMap.put("latitude", location.getLatitude());
            paramMap.put("longitude", location.getLongitude());
        }
    }

    /**
     * The newest last known location of the enabled providers; null without context or permission.
     */
    private android.location.Location lastKnown() {
        android.location.Location best = null;
        if (mContext == null) {
            return null;
        }
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : lm.getProviders(true)) {
                android.location.Location location = lm.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            ZGLog.w(TAG, "no location permission");
        }
        return best;
    }
}
