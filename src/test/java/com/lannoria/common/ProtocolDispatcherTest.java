/*
 * Feeds two JSON pushes to ProtocolDispatcher.handleProtocolPush and reads Robolectric's queue of
 * started activities after each. A push with platType 1 must leave the queue empty. A push with
 * platType 2 must start CySplashActivity with FLAG_ACTIVITY_NEW_TASK set.
 */
package com.lannoria.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanlerel.armyarena.CySplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A pushed protocol: one for the game opens the game, one for the SDK is ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolDispatcherTest {

    @Test
    public void gamePushLaunchesTheGameAndSdkPushDoesNot() {
        Application app = RuntimeEnvironment.getApplication();
        ProtocolDispatcher.handleProtocolPush(app, "{\"platType\":1}");
        // getNextStartedActivity also removes what it returns, so the read below sees only what
        // the second push started.
        assertNull(shadowOf(app).getNextStartedActivity());

        ProtocolDispatcher.handleProtocolPush(app, "{\"platType\":2,\"open\":\"shop\"}");
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(CySplashActivity.class.getName(), launch.getComponent().getClassName());
        // Masking checks just this one flag, so other flags may also be set. Android needs
        // NEW_TASK when an activity is started from an application context, as it is here.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
