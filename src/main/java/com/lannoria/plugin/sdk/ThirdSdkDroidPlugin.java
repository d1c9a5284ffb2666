/*
 * Wraps one plugin class, loaded by a fixed name, and forwards application set-up and package
 * install, query and delete calls to it through reflection. The constructor creates the single
 * target object. Every public method passes its arguments to the private invoke helper, and the
 * int-returning ones turn a null result into a fixed default.
 */
package com.lannoria.plugin.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.lannoria.zgsdk.IApplication;

import java.lang.reflect.Method;

public class ThirdSdkDroidPlugin implements IApplication {

    private Class<?> pluginClass = null;
    private Object instance = null;

    public ThirdSdkDroidPlugin() {
        try {
            // The target comes from the public no-argument constructor, not from a getInstance
            // method. If loading or construction fails, the error is printed and instance stays
            // null, so every later call returns its default.
            pluginClass = Class.forName("com.lannoria.droidplugin.ThirdPartySdk");
            if (pluginClass != null) {
                instance = pluginClass.newInstance();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void initApp(Application app) {
        invoke("initApp", new Class<?>[]{Application.class}, new Object[]{app});
    }

    public void attachBaseContext(Context base) {
        invoke("attachBaseContext", new Class<?>[]{Context.class}, new Object[]{base});
    }

    public int installPackage(String filePath, int flag) {
        Object obj = invoke("installPackage", new Class<?>[]{String.class, int.class}, new Object[]{filePath, flag});
        // -100 is returned both when the target object is missing and when the reflective call
        // fails.
        return null != obj ? ((Integer) obj).intValue() : -100;
    }

    public PackageInfo getPackageInfo(String apkPath,int flag) {
        Object obj = invoke("getPackageInfo", new Class<?>[]{String.class, int.class}, new Object[]{apkPath,flag});
        return null != obj ? (PackageInfo) obj : null;
    }

    public int deletePackage(String packageName, int flag) {
        Object obj = invoke("deletePackage", new Class<?>[]{String.class, int.class}, new Object[]{packageName, flag});
        // Same pattern as installPackage, with 2 as the default when no result comes back.
        return null != obj ? ((Integer) obj).intValue() : 2;
    }

    /**
     * paramTypes and paramValues must both be null or both be non-null. A mixed pair, or any
     * reflection exception, returns null.
     */
    private Object invoke(String methodName, Class<?>[] paramTypes, Object[] paramValues) {
        if (instance != null && pluginClass != null) {
            try {
                // A primitive int argument travels boxed in paramValues while paramTypes holds
                // int.class, so getMethod matches the int parameter.
                if (paramTypes != null && paramValues != null) {
                    Method mh = pluginClass.getMethod(methodName, paramTypes);
                    return mh.invoke(instance, paramValues);
                } else if (paramTypes == null && paramValues == null) {
                    Method mh = pluginClass.getMethod(methodName);
                    return mh.invoke(instance);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
