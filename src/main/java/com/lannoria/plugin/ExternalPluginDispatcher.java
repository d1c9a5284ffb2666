package com.lannoria.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lannoria.platform.ZGBaseConfigHelper;

import java.util.ArrayList;

/**
 * Singleton that builds the list of external plugin names from the comma-separated value in the
 * base config when the application starts.
 */
public class ExternalPluginDispatcher implements IExtPlugin {

    private Context mContext;
    private ArrayList<String> mExtPlugin;
    private static ExternalPluginDispatcher sInstance;

    private ExternalPluginDispatcher() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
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
        // Holds the Application, not an Activity, so the stored context outlives any single
        // screen.
        mContext = app;
        buildExtPlugin();
        if (mExtPlugin != null && !mExtPlugin.isEmpty()) {
            for (String plg : mExtPlugin) {
            }
        }
    }

    public void onActivityLifecycle(String methodName, Class<?>[] paramTypes, Object[] paramVaules) {
    }

    /**
     * Rebuilds the list on every call, and leaves it empty rather than null when nothing is
     * configured. Blank entries and the literal "null" are skipped, so "a,,null,b" gives [a, b].
     */
    private void buildExtPlugin() {
        mExtPlugin = new ArrayList<String>();
        String extPlg = ZGBaseConfigHelper.getInstance().getBaseInfo().getExtPlugin();
        if (TextUtils.isEmpty(extPlg)) {
            return;
        }
        String[] plugins = extPlg.split(",");
        for (int i = 0; i < plugins.length; i++) {
            if (!TextUtils.isEmpty(plugins[i]) && !plugins[i].equals("null")) {
                mExtPlugin.add(plugins[i]);
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onKillProcess(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

}
