/*
 * Keeps a file's preferences in one in-memory map, loaded once in the constructor with
 * XmlUtils.readMapXml. Getters read that map under the instance lock and cast the stored object to
 * the asked type. An Editor gathers puts and removals in its own map. Its commit applies them to
 * the shared map and rewrites the whole file under the same lock, then tells a copy of the
 * registered listeners of each edited key outside the lock. The file is read only in the
 * constructor.
 */
package com.copy.sp.app;

import android.content.SharedPreferences;

import com.android.internal.util.XmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences kept in any file, in the platform's shared_prefs XML format, so that files
 * outside the app's own data directory can be read and written like normal preferences.
 */
public class SharedPreferencesImpl implements SharedPreferences {

    private final File mFile;
    /**
     * Guarded by this instance's monitor, which every getter and commit take.
     */
    private final Map<String, Object> mMap = new HashMap<>();
    private final Set<OnSharedPreferenceChangeListener> mListeners = new HashSet<>();

    @SuppressWarnings("unchecked")
    public SharedPreferencesImpl(File file) {
        mFile = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                // readMapXml returns the whole map before putAll runs, so a parse failure leaves
                // the map empty rather than half filled.
                mMap.putAll((Map<String, Object>) XmlUtils.readMapXml(in));
            } catch (Exception e) {
                // an unreadable file starts empty, as a missing one does
            }
        }
    }

    @Override
    public synchronized Map<String, ?> getAll() {
        // A new map, so the caller can change it without touching the stored one; the values
        // themselves are shared.
        return new HashMap<>(mMap);
    }

    @Override
    public synchronized String getString(String key, String defValue) {
        Object v = mMap.get(key);
        // A missing key gives defValue, but a stored value of another type throws
        // ClassCastException instead.
        return v != null ? (String) v : defValue;
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized Set<String> getStringSet(String key, Set<String> defValues) {
        Object v = mMap.get(key);
        return v != null ? (Set<String>) v : defValues;
    }

    @Override
    public synchronized int getInt(String key, int defValue) {
        Object v = mMap.get(key);
        // Unboxes the stored Integer with no widening: a Long stored under this key throws
        // ClassCastException.
        return v != null ? (Integer) v : defValue;
    }

    @Override
    public synchronized long getLong(String key, long defValue) {
        Object v = mMap.get(key);
        return v != null ? (Long) v : defValue;
    }

    @Override
    public synchronized float getFloat(String key, float defValue) {
        Object v = mMap.get(key);
        return v != null ? (Float) v : defValue;
    }

    @Override
    public synchronized boolean getBoolean(String key, boolean defValue) {
        Object v = mMap.get(key);
        return v != null ? (Boolean) v : defValue;
    }

    @Override
    public synchronized boolean contains(String key) {
        return mMap.containsKey(key);
    }

    @Override
    public Editor edit() {
        // Each call gives a new, empty editor; its edits reach neither other editors nor the
        // getters until its commit.
        return new EditorImpl();
    }

    @Override
    public synchronized void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        // A HashSet, so registering the same listener twice keeps it once.
        mListeners.add(listener);
    }

    @Override
    public synchronized void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Collects changes; commit applies them (removals first, clear before all) and writes the file.
     */
    private class EditorImpl implements Editor {
        /**
         * Key to new value, with null marking a removal; a later put or remove of the same key
         * replaces the earlier entry.
         */
        private final Map<String, Object> mModified = new HashMap<>();
        /**
         * Set by clear; commit empties the stored map before applying mModified, so puts made in
         * the same editor survive the clear.
         */
        private boolean mClear;

        private Editor put(String key, Object value) {
            synchronized (this) {
                mModified.put(key, value);
            }
            return this;
        }

        @Override
        public Editor putString(String key, String value) {
            return put(key, value);
        }

        @Override
        public Editor putStringSet(String key, Set<String> values) {
            // Copies the set so later changes to the caller's set do not reach the editor; a null
            // set becomes a removal, as remove does.
            return put(key, values == null ? null : new HashSet<>(values));
        }

        @Override
        public Editor putInt(String key, int value) {
            return put(key, value);
        }

        @Override
        public Editor putLong(String key, long value) {
            return put(key, value);
        }

        @Override
        public Editor putFloat(String key, float value) {
            return put(key, value);
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            return put(key, value);
        }

        @Override
        public Editor remove(String key) {
            return put(key, null);
        }

        @Override
        public synchronized Editor clear() {
            mClear = true;
            return this;
        }

        @Override
        public boolean commit() {
            Set<OnSharedPreferenceChangeListener> listeners;
            // This is the lock every getter takes, so readers see the map either before or after
            // all of this editor's changes.
            synchronized (SharedPreferencesImpl.this) {
                if (mClear) {
                    mMap.clear();
                }
                for (Map.Entry<String, Object> e : mModified.entrySet()) {
                    // Example: clear, then putInt("a", 1) and remove("b") empties the map, sets
                    // "a" to 1, and removing "b" finds nothing.
                    if (e.getValue() == null) {
                        mMap.remove(e.getKey());
                    } else {
                        mMap.put(e.getKey(), e.getValue());
                    }
                }
                // Copied under the lock so listeners can be called after it is released, and a
                // listener that unregisters during its callback does not disturb the loop.
                listeners = new HashSet<>(mListeners);
                try {
                    // The in-memory map keeps the changes even when this write throws and commit
                    // returns false.
                    mFile.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(mFile)) {
                        // Rewrites every entry, not only the edited keys.
                        XmlUtils.writeMapXml(mMap, out);
                    }
                } catch (Exception e) {
                    return false;
                }
            }
            // Each listener hears each edited key once, removed keys included; a clear with no
            // other edits reports no key.
            for (OnSharedPreferenceChangeListener listener : listeners) {
                for (String key : mModified.keySet()) {
                    listener.onSharedPreferenceChanged(SharedPreferencesImpl.this, key);
                }
            }
            return true;
        }

        @Override
        public void apply() {
            // Writes the file on the calling thread before returning, as commit does, and drops
            // its result.
            commit();
        }
    }
}
