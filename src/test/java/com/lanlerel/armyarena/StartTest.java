package com.lanlerel.armyarena;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensLauncherWhoseInitReachesUnity() throws Exception {
        CySplashActivity splash = Robolectric.buildActivity(CySplashActivity.class).setup().get();
        Host.runUntil(splash::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), next.getComponent().getClassName());

        Launcher launcher = Robolectric.buildActivity(Launcher.class, next).setup().get();
        assertEquals(launcher, UnityPlayer.currentActivity);

        List<JSONObject> init = Host.callbacks(Middleware.EnumCallback.SDKInit);
        assertEquals(1, init.size());
        assertEquals(0, init.get(0).getInt("ErrorCode"));
        assertEquals(1, new JSONObject(init.get(0).getString("Data")).getInt("ret"));
    }
}
