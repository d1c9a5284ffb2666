package com.melrevo.android;

import java.util.HashMap;

/**
 * The SDK's own map type, usable on every API level.
 */
public class ArrayMap<K, V> extends HashMap<K, V> {
}
