/*
 * Resolves a platform name to a ThirdPartySdk class under com.lannoria and calls a public method
 * on that class's singleton by reflection. getSDKClass builds the class name. invoke gets the
 * target through a static no-argument getInstance, and invoke1 through getInstance(String) with
 * the platform name. reflect builds the class name directly, skipping the special case and the
 * adapter, then does the same as invoke1. All three return the called method's result, or null
 * when the class, a method or the call fails.
 */
package com.lannoria.plugin.sdk;

import android.text.TextUtils;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.melrevo.log.ZGLog;

import java.lang.reflect.Method;

public class ThirdSdkReflect {

    /**
     * Shorthand for a method with no parameters: both arrays null select the no-argument branch.
     */
    public static Object invoke(String platform, String methodName) {
        return invoke(platform, methodName, null, null);
    }

    public static Object invoke(String platform, String methodName, Class<?>[] paramTypes, Object[] paramValues) {
        Class<?> sdkClass = getSDKClass(platform);
        if (sdkClass == null) {
            return null;
        }

        try {
            Method mh = sdkClass.getMethod("getInstance");
            // getInstance is static, so the receiver passed here is ignored. It runs before the
            // parameter arrays are checked, so a mixed null pair still fetches the instance and
            // then returns null.
            Object instance = mh.invoke(sdkClass);
            if (paramTypes != null && paramValues != null) {
                mh = sdkClass.getMethod(methodName, paramTypes);
                return mh.invoke(instance, paramValues);
            } else if (paramTypes == null && paramValues == null) {
                mh = sdkClass.getMethod(methodName);
                return mh.invoke(instance);
            }
        } catch (Exception e) {
            ZGLog.e("ThirdSdkReflect", "invoke " + platform + "." + methodName + " failed: " + e);
        }
        return null;
    }

    public static Object invoke1(String platform, String methodName, Class<?>[] paramTypes, Object[] paramValues) {
        Class<?> sdkClass = getSDKClass(platform);
        ZGLog.i("ThirdSdkReflect", "invoke sdk: " + platform + ", methodName: " + methodName);
        if (sdkClass == null) {
            return null;
        }

        Object instance;
        Method mh;
        try {
            // A target without getInstance(String) or without the requested method ends in
            // NoSuchMethodException, which returns null with no log; other failures print a stack
            // trace.
            mh = sdkClass.getMethod("getInstance", String.class);
            // Receives the platform name as the caller gave it, not the adapted one, since
            // getSDKClass changes only its own copy.
            instance = mh.invoke(sdkClass, platform);
            if (paramTypes != null && paramValues != null) {
                mh = sdkClass.getMethod(methodName, paramTypes);
                return mh.invoke(instance, paramValues);
            } else if (paramTypes == null && paramValues == null) {
                mh = sdkClass.getMethod(methodName);
                return mh.invoke(instance);
            }
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Derives the class name from the platform. "ZEN_GAME" matches exactly and case-sensitively.
     * Any other name goes through the config adapter first, so "MM_SMS" becomes "MM" and then
     * com.lannoria.mm.ThirdPartySdk, and "AB_CD" becomes com.lannoria.abcd.ThirdPartySdk. Returns
     * null for an empty name or a missing class.
     */
    public static Class<?> getSDKClass(String platform) {
        if (!TextUtils.isEmpty(platform)) {
            String clsName;
            if (platform.equals("ZEN_GAME")) {
                clsName = "com.lannoria.sdk.ThirdPartySdk";
            } else {
                // map the platform name through the configured SDK name adapter, if any
                String tmpPlatform = ZGBaseConfigHelper.getInstance().getSDKNameAdapter().get(platform);
                // A null or empty adapter result keeps the original name.
                if (!TextUtils.isEmpty(tmpPlatform)) {
                    platform = tmpPlatform;
                }
                // The MM_SMS check runs after adapting, so it applies both to that input and to
                // any name the adapter maps to it.
                if (platform.equalsIgnoreCase("MM_SMS")) {
                    platform = "MM";
                }
                platform = platform.replace("_", "");
                // Lower-casing uses the device's default locale.
                clsName = String.format("com.lannoria.%s.ThirdPartySdk", platform.toLowerCase());
            }

            try {
                return Class.forName(clsName);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        return null;
    }

    public static Object reflect(String platform, String methodName, Class<?>[] paramTypes, Object[] paramValues) {
        Class<?> sdkClass;
        if (!TextUtils.isEmpty(platform)) {
            String clsName;
            // Unlike getSDKClass, there is no ZEN_GAME case, adapter lookup or MM_SMS rename here,
            // so "MM_SMS" resolves to com.lannoria.mmsms.ThirdPartySdk.
            clsName = String.format("com.lannoria.%s.ThirdPartySdk", platform.replace("_", "").toLowerCase());

            try {
                sdkClass = Class.forName(clsName);
            } catch (ClassNotFoundException e) {
                sdkClass = null;
            }
        } else {
            sdkClass = null;
        }
        if (sdkClass == null) {
            return null;
        }

        try {
            Method mh = sdkClass.getMethod("getInstance", String.class);
            Object instance = mh.invoke(sdkClass, platform);

            if (paramTypes != null && paramValues != null) {
                mh = sdkClass.getMethod(methodName, paramTypes);
                return mh.invoke(instance, paramValues);
            } else if (paramTypes == null && paramValues == null) {
                mh = sdkClass.getMethod(methodName);
                return mh.invoke(instance);
            }
        } catch (Exception e) {
            ZGLog.e("ThirdSdkReflect", "reflect " + platform + "." + methodName + " failed: " + e);
        }
        return null;
    }
}
