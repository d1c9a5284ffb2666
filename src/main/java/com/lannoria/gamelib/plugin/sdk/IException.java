/*
 * A crash-report SDK, started once with a context.
 */
package com.lannoria.gamelib.plugin.sdk;

import android.content.Context;

/**
 * A crash-report SDK.
 */
public interface IException {
    void initApp(Context context);
}
