/*
 * Bridges the IDownload calls to an optional download class named at runtime, resolving each
 * method on every call through one shared invoke routine. The constructor loads and instantiates
 * that class once and records in mSupport whether this worked, and the owner checks isSupport
 * before calling initApp. Results come back untyped and are narrowed here: string results fall
 * back to "-1" and object results are cast.
 */
package com.melrevo.download;

import android.app.Application;

import java.util.List;

/**
 * Reaches com.lannoria.zgdownload.ZGDownload only through reflection. If that class cannot be
 * loaded or created, every call does nothing and returns null or "-1".
 */
class ZGDownloadHelper implements IDownload {
    private Class<?> clazz;
    private Object instance;
    private boolean mSupport;

    ZGDownloadHelper() {
        clazz = null;
        instance = null;
        mSupport = false;
        try {
            clazz = Class.forName("com.lannoria.zgdownload.ZGDownload");
            if (clazz != null) {
                // newInstance needs an accessible no-argument constructor; if it throws, the catch
                // leaves mSupport false.
                instance = clazz.newInstance();
            }
            mSupport = true;
        } catch (Exception e) {
            e.printStackTrace();
            mSupport = false;
        }
    }

    boolean isSupport() {
        return mSupport;
    }

    @Override
    public void initApp(Application application) {
        invoke("initApp", new Class[]{Application.class}, new Object[]{application});
    }

    @Override
    public String startDownload(String restoreDir, String fileName, String uriString, IDownloadListener listener) {
        Object result = invoke("startDownload",
                new Class[]{String.class, String.class, String.class, IDownloadListener.class},
                new Object[]{restoreDir, fileName, uriString, listener});
        // Anything other than a String from the target becomes "-1", including null from a failed
        // call.
        String newResult = "-1";
        if(result != null && result instanceof String){
            newResult = result.toString();
        }
        return newResult;
    }

    public String startDownload2(String restoreDir, String fileName, String uriString, IDownloadListener listener) {
        Object result = invoke("startDownload2",
                new Class[]{String.class, String.class, String.class, IDownloadListener.class},
                new Object[]{restoreDir, fileName, uriString, listener});
        String newResult = "-1";
        if(result != null && result instanceof String){
            newResult = result.toString();
        }
        return newResult;
    }

    @Override
    public void resumeDownload(String url) {
        invoke("resumeDownload", new Class[]{String.class},
                new Object[]{url}
        );
    }

    @Override
    public void resumeDownload(IDownloadListener listener) {
        invoke("resumeDownload", new Class[]{IDownloadListener.class},
                new Object[]{listener}
        );
    }

    @Override
    public void pauseDownload(String url) {
        invoke("pauseDownload", new Class[]{String.class},
                new Object[]{url}
        );
    }

    @Override
    public void deleteDownload(String url) {
        invoke("deleteDownload", new Class[]{String.class},
                new Object[]{url}
        );
    }

    @Override
    public ZGDownloadInfo getDownloadInfo(String url) {
        Object result = invoke("getDownloadInfo",
                new Class[]{String.class},
                new Object[]{url}
        );
        // Only null passes through unchanged; any non-null result of another type makes the cast
        // throw ClassCastException.
        return result == null ? null : (ZGDownloadInfo)result;
    }

    @Override
    public List<ZGDownloadInfo> getAllDownloadInfo() {
        Object result = invoke("getAllDownloadInfo", null, null);
        // Passing null for both arrays selects the no-argument lookup in invoke. The cast to a
        // generic list is unchecked, so element types are not verified here.
        return result == null ? null : (List<ZGDownloadInfo>)result;
    }

    private Object invoke(String methodName, Class<?>[] parameterTypes, Object[] params) {
        Object result = null;
        // Without an instance every call returns null, which lets the wrappers above degrade to
        // their fallbacks.
        if (instance == null || clazz == null) {
            return result;
        }
        try {
            // Both arrays must be null or both non-null; a mixed pair matches neither branch and
            // returns null without calling anything. getMethod finds only public methods whose
            // parameter types match exactly, so a target declaring Object where String is passed
            // is not found.
            if (parameterTypes != null && params != null) {
                result = clazz.getMethod(methodName, parameterTypes).invoke(instance, params);

            }else if(parameterTypes == null && params == null){
                result = clazz.getMethod(methodName).invoke(instance);
            }
        } catch (Exception e) {
            // Lookup failures and exceptions thrown inside the target are both swallowed here and
            // reported as null, with nothing logged.
            result = null;
        }
        return result;
    }
}
