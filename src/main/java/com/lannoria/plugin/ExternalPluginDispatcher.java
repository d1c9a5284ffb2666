/*
 * Passes app start-up and activity lifecycle events on to a configurable list of external plugin
 * SDKs through reflection. initApp reads a comma-separated plugin list from the base config, keeps
 * the usable names and calls each plugin's initApp. Every later lifecycle method packs its
 * arguments into type and value arrays and hands them to onActivityLifecycle. That method invokes
 * the method of the same name on each listed plugin through ThirdSdkReflect. The plugin list is
 * built only in initApp, so lifecycle calls made before it do nothing.
 */
package com.lannoria.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.plugin.sdk.ThirdSdkReflect;

import java.util.ArrayList;

public class ExternalPluginDispatcher implements IExtPlugin {

    private Context mContext;
    private ArrayList<String> mExtPlugin;
    /**
     * Lazily created singleton; getInstance is synchronized so concurrent first calls create only
     * one instance.
     */
    private static ExternalPluginDispatcher sInstance;

    private ExternalPluginDispatcher() {
    }

    public static synchronized ExternalPluginDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new ExternalPluginDispatcher();
        }
        return sInstance;
    }

    public void init(Context context) {
    }

    @Override
    public void initApp(Application app) {
        mContext = app;
        // Rebuilt on every initApp call, replacing any earlier list with what the config holds at
        // that moment.
        buildExtPlugin();
        if (mExtPlugin != null && !mExtPlugin.isEmpty()) {
            for (String plg : mExtPlugin) {
                // Each name is resolved through ThirdSdkReflect.getSDKClass. A plugin whose class
                // is missing is skipped silently, and one lacking getInstance or
                // initApp(Application) is logged and skipped, without stopping the loop.
                ThirdSdkReflect.invoke(plg, "initApp", new Class<?>[]{Application.class}, new Object[]{app});
            }
        }
    }

    /**
     * Calls the method on each external plugin's ThirdPartySdk.
     */
    public void onActivityLifecycle(String methodName, Class<?>[] paramTypes, Object[] paramValues) {
        // Null before initApp has run, in which case no plugin is called; otherwise plugins are
        // called in config order, each resolved again by reflection on every event.
        if (mExtPlugin != null) {
            for (String plg : mExtPlugin) {
                ThirdSdkReflect.invoke(plg, methodName, paramTypes, paramValues);
            }
        }
    }

    private void buildExtPlugin() {
        mExtPlugin = new ArrayList<String>();
        String extPlg = ZGBaseConfigHelper.getInstance().getBaseInfo().getExtPlugin();
        if (TextUtils.isEmpty(extPlg)) {
            return;
        }
        // The split does no trimming, so spaces stay part of a name. Example: "A,,null,B" splits
        // into A, an empty piece, the literal text null and B; the loop below drops the middle
        // two, leaving [A, B].
        String[] plugins = extPlg.split(",");
        for (int i = 0; i < plugins.length; i++) {
            if (!TextUtils.isEmpty(plugins[i]) && !plugins[i].equals("null")) {
                mExtPlugin.add(plugins[i]);
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
        onActivityLifecycle("onStart", new Class<?>[]{Activity.class}, new Object[]{activity});
    }

    @Override
    public void onRestart(Activity activity) {
        onActivityLifecycle("onRestart", new Class<?>[]{Activity.class}, new Object[]{activity});
    }

    @Override
    public void onStop(Activity activity) {
        onActivityLifecycle("onStop", new Class<?>[]{Activity.class}, new Object[]{activity});
    }

    @Override
    public void onResume(Activity activity) {
        onActivityLifecycle("onResume", new Class<?>[]{Activity.class}, new Object[]{activity});
    }

    @Override
    public void onPause(Activity activity) {
        onActivityLifecycle("onPause", new Class<?>[]{Activity.class}, new Object[]{activity});
    }

    @Override
    public void onDestroy(Activity activity) {
        onActivityLifecycle("onDestroy", new Class<?>[]{Activity.class}, new Object[]{activity});
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Primitive arguments are boxed into the Object array while int.class stays in the type
        // array, so getMethod finds a method taking plain ints and Method.invoke unboxes them.
        onActivityLifecycle("onActivityResult", new Class<?>[]{Activity.class, int.class, int.class, Intent.class},
                new Object[]{activity, requestCode, resultCode, data});
    }

    @Override
    public void onKillProcess(Activity activity) {
        onActivityLifecycle("onKillProcess", new Class<?>[]{Activity.class}, new Object[]{activity});
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        onActivityLifecycle("onNewIntent", new Class<?>[]{Activity.class, Intent.class}, new Object[]{activity, intent});
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        onActivityLifecycle("onWindowFocusChanged", new Class<?>[]{Activity.class, boolean.class}, new Object[]{activity, hasFocus});
    }

}
