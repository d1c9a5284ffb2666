package com.lanlerel.armyarena;

import com.lannoria.platform.ZGBaseConfigHelper;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helpers: runs the app's looper the way time passes on a device, and reads what reached
 * Unity.
 */
final class Host {

    /**
     * Runs the main looper 100 ms of app time a step, giving other threads (ads worker, HTTP)
     * their turn, until done or 30 s of app time have passed.
     */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /**
     * The payloads Unity got through method, e.g. SDKCallback, in order.
     */
    static List<JSONObject> unity(String method) {
        List<JSONObject> list = new ArrayList<>();
        String prefix = "SDKMiddleware." + method + "(";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                try {
                    list.add(new JSONObject(item.msg.substring(prefix.length(), item.msg.length() - 1)));
                } catch (JSONException e) {
                    throw new AssertionError(item.msg, e);
                }
            }
        }
        return list;
    }

    /**
     * The SDKCallback payloads for one EnumCallback.
     */
    static List<JSONObject> callbacks(Middleware.EnumCallback callback) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject json : unity("SDKCallback")) {
            if (json.optInt("Callback") == callback.getCode()) {
                list.add(json);
            }
        }
        return list;
    }

    /**
     * The game-server stand-in on the config's port.
     */
    static GameServer gameServer() throws Exception {
        GameServer server = new GameServer(URI.create(ZGBaseConfigHelper.getInstance().getBaseInfo().getPayResultUrl()).getPort());
        server.start();
        return server;
    }
}
