package com.lannoria.zgsdk;

import android.app.Application;

/**
 * A part that ZGApp sets up when the application starts.
 */
public interface IApplication {
    void initApp(Application app);
}
