/*
 * One process-wide map of placement id to placement object, backed by a ConcurrentHashMap so any
 * thread may call without a lock.
 */
package com.lannoria.plugin.zgads;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The placements on screen, by placementId.
 */
public class AdObjManager {
    private static final Map<String, Object> sAdViews = new ConcurrentHashMap<>();

    public static boolean containsAdView(String placementId) {
        return sAdViews.containsKey(placementId);
    }

    public static void addAdView(String placementId, Object obj) {
        // Adding an id again replaces its earlier object; a null id or object throws
        // NullPointerException.
        sAdViews.put(placementId, obj);
    }

    public static Object getAdView(String placementId) {
        return sAdViews.get(placementId);
    }

    public static Object removeAdView(String placementId) {
        return sAdViews.remove(placementId);
    }
}
