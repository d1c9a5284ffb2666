/*
 * Reproduces part of Android's Context file handling for an arbitrary base path: preferences live
 * in <path>/shared_prefs/<name>.xml and plain files in <path>/files. getSharedPreferences hands
 * out one SharedPreferencesImpl per path and file name from a static cache. Callers sharing a path
 * and name therefore share one object until remove drops that path. The directory helpers update
 * instance fields under mSync, which is separate from the class lock that guards the cache.
 */
package com.melrevo.utils.esp;

import android.content.Context;
import android.content.SharedPreferences;

import com.copy.sp.app.SharedPreferencesImpl;
import com.melrevo.android.ArrayMap;
import com.melrevo.log.ZGLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ZenContext {

    private static final String TAG = "ZenContext";

    /**
     * Cache shared by all instances. The outer key is the data path and the inner key is the prefs
     * file name; getSharedPreferences and remove guard it with the ZenContext class lock.
     */
    private static ArrayMap<String, ArrayMap<String, SharedPreferencesImpl>> sSharedPrefs;

    /**
     * Guards mFilesDir and mPreferencesDir, which each call overwrites with the directory for the
     * path it was given.
     */
    private final Object mSync = new Object();

    private File mFilesDir;
    private File mPreferencesDir;

    public SharedPreferences getSharedPreferences(String path, String prefsFile) {
        SharedPreferencesImpl sp;
        synchronized (ZenContext.class) {
            if (sSharedPrefs == null) {
                sSharedPrefs = new ArrayMap<>();
            }

            ArrayMap<String, SharedPreferencesImpl> packagePrefs = sSharedPrefs.get(path);
            if (packagePrefs == null) {
                packagePrefs = new ArrayMap<>();
                sSharedPrefs.put(path, packagePrefs);
            }

            // Only the first request for a given path and name builds the object; later requests,
            // from any ZenContext instance, get that same one.
            sp = packagePrefs.get(prefsFile);
            if (sp == null) {
                File prefsFileObj = getSharedPrefsFile(path, prefsFile);
                sp = new SharedPreferencesImpl(prefsFileObj);
                packagePrefs.put(prefsFile, sp);
                return sp;
            }
        }
        return sp;
    }

    /**
     * 删除某个路径下的prefsFile集合
     */
    public void remove(String path) {
        synchronized (ZenContext.class) {
            if (sSharedPrefs == null) {
                return;
            }
            ArrayMap<String, SharedPreferencesImpl> packagePrefs = sSharedPrefs.get(path);
            if (packagePrefs != null) {
                // Drops every cached file for the path at once, so a later getSharedPreferences
                // for it builds a new object instead of returning the old one.
                sSharedPrefs.remove(path);
            }
        }
    }

    public File getFilesDir(String path) {
        synchronized (mSync) {
            mFilesDir = new File(path, "files");
            if (!mFilesDir.exists()) {
                if (!mFilesDir.mkdirs()) {
                    // Recheck exists(), and ignore the failure if it exists now.
                    if (!mFilesDir.exists()) {
                        ZGLog.w(TAG, "Unable to create files directory " + mFilesDir.getPath());
                        return null;
                    }
                }
            }
            return mFilesDir;
        }
    }

    public FileInputStream openFileInput(String dataDir, String name)
            throws FileNotFoundException {
        File f = makeFilename(getFilesDir(dataDir), name);
        return new FileInputStream(f);
    }

    public FileOutputStream openFileOutput(String dataDir, String name, int mode)
            throws FileNotFoundException {
        // Only the MODE_APPEND bit matters: with it set, writes go to the end of an existing file;
        // without it, the file is truncated.
        final boolean append = (mode & Context.MODE_APPEND) != 0;
        File f = makeFilename(getFilesDir(dataDir), name);
        try {
            return new FileOutputStream(f, append);
        } catch (FileNotFoundException e) {
        }

        // After the first open fails, this creates only the immediate parent (mkdir, not mkdirs)
        // and retries once; a second failure propagates FileNotFoundException.
        File parent = f.getParentFile();
        parent.mkdir();
        return new FileOutputStream(f, append);
    }

    public File getSharedPrefsFile(String path, String name) {
        return makeFilename(getPreferencesDir(path), name + ".xml");
    }

    private File getPreferencesDir(String path) {
        synchronized (mSync) {
            // Unlike getFilesDir, this never creates the directory, so the returned path may not
            // exist yet.
            mPreferencesDir = new File(path, "shared_prefs");
            return mPreferencesDir;
        }
    }

    private File makeFilename(File base, String name) {
        // Names must be bare file names: "settings" is accepted, while "a/settings" throws
        // IllegalArgumentException.
        if (name.indexOf(File.separatorChar) < 0) {
            return new File(base, name);
        }
        throw new IllegalArgumentException(
                "File " + name + " contains a path separator");
    }
}
