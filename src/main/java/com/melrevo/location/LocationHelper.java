/*
 * Exposes location setup and requests through one process-wide object that forwards each call by
 * name to a location class loaded at runtime. getsInstance creates that object on first use under
 * a lock. Reflection is attempted only once, so a failed load leaves the cached object inert for
 * the rest of the process. Values returned by the target are discarded.
 */
package com.melrevo.location;

import android.app.Activity;
import android.app.Application;

import java.util.Map;

/**
 * Lazily created singleton over com.lannoria.lbs.Location, reached through reflection. If that
 * class or its static getInstance is missing, instance stays null and every method does nothing.
 */
public class LocationHelper {

    private static LocationHelper sInstance;

    private Class<?> clazz;
    private Object instance;

    private LocationHelper(){
        clazz = null;
        instance = null;
        try {
            clazz = Class.forName("com.lannoria.lbs.Location");
            if (clazz != null) {
                // getInstance is called as a static method, so the receiver passed to invoke is
                // ignored; its result becomes the target of every later call.
                instance = clazz.getMethod("getInstance").invoke(clazz);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so concurrent first calls construct only one helper.
     */
    public static synchronized LocationHelper getsInstance() {
        if(sInstance == null){
            sInstance = new LocationHelper();
        }
        return sInstance;
    }

    public void initApp(Application application) {
        invoke("initApp", new Class[]{Application.class}, new Object[]{application});
    }

    public void init(Activity activity){
        invoke("init", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void requestLocation(LocationListener listener){
        invoke("requestLocation", new Class[]{LocationListener.class}, new Object[]{listener});
    }

    public void appendQueryParameter(Map<String, Object> paramMap){
        invoke("appendQueryParameter", new Class[]{Map.class}, new Object[]{paramMap});
    }

    private Object invoke(String methodName, Class<?>[] parameterTypes, Object[] params) {
        Object result = null;
        // A null instance or any reflective failure yields null, and parameter types must exactly
        // match a public method on the target.
        if (instance == null || clazz == null) {
            return result;
        }
        try {
            if (parameterTypes != null && params != null) {
                result = clazz.getMethod(methodName, parameterTypes).invoke(instance, params);

            }else if(parameterTypes == null && params == null){
                result = clazz.getMethod(methodName).invoke(instance);
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }
}
