// Host stand-in: Android is Robolectric here, and this starts the app the way Android would.
package com.lanlerel.armyarena;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lannoria.platform.ZGBaseConfigHelper;

import java.net.URI;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start (mvn test -Dtest=AppStart): the game-server stand-in that the config points at, then
 * LauncherApplication from the manifest, the launcher activity CySplashActivity and, when its
 * splash ends, Launcher. Runs the main looper for RUN_SECONDS of app time and prints each message
 * that reaches Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final int RUN_SECONDS = 20;

    @Test
    public void start() throws Exception {
        GameServer server = new GameServer(URI.create(ZGBaseConfigHelper.getInstance().getBaseInfo().getPayResultUrl()).getPort());
        server.start();
        try {
            Robolectric.buildActivity(CySplashActivity.class).setup();
            int printed = 0;
            for (int i = 0; i < RUN_SECONDS * 10; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) {
                    Robolectric.buildActivity(Launcher.class, next).setup();
                }
                Thread.sleep(20);
                List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
                for (; printed < unity.size(); printed++) {
                    System.out.println("Unity <- " + unity.get(printed).msg);
                }
            }
        } finally {
            server.stop();
        }
    }
}
