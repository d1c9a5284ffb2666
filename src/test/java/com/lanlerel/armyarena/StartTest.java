/*
 * Robolectric tests of app start and the Launcher lifecycle. They check the app ext info and
 * channel recorded when the application was created, and the splash handing over to a Launcher
 * whose SDK init reaches Unity. They also check lifecycle calls reaching an added external plugin,
 * the banner plugin and the default SDK, and Bugly storing stack errors. Checks read Robolectric's
 * captured logs by tag, shared preferences and Bugly's local database.
 */
package com.lanlerel.armyarena;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannoria.bugly.ThirdPartySdk;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.plugin.ExternalPluginDispatcher;
import com.lannoria.plugin.zgads.ZGAdSdk;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static List<String> logs(String tag) {
        // Only the messages are kept, in the order they were logged under that tag.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * The crash reports Bugly has stored to upload; 0 before it has made its tables.
     */
    private static int buglyReports() {
        try (SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("bugly_db_", 0, null);
             Cursor c = db.rawQuery("select count(*) from t_cr", null)) {
            // An empty result gives 0, and so does the SQLiteException raised while table t_cr
            // does not exist yet.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } catch (SQLiteException e) {
            return 0;
        }
    }

    @Test
    public void appStartRecordsGameAndChannelAndStartsBuglyWithTheSavedUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject ext = ZGSDKForLannoRia.getAppExtInfo();
        assertEquals("ZGEXT", ext.getString("game_type"));
        assertEquals("1.02.005", ext.getString("gameVersion"));
        for (String id : new String[]{"gameId", "chargeGameId", "embedGameId"}) {
            assertEquals("102005", ext.getString(id));
        }
        assertEquals("1.1", ext.getString("channel"));
        // The app start must have left errorCode 19001 in the tChReport preferences and set
        // Bugly's channel to "1".
        assertEquals(19001, app.getSharedPreferences("tChReport", Context.MODE_PRIVATE).getInt("errorCode", 0));
        assertEquals("1", CrashReport.getAppChannel());

        app.getSharedPreferences("ZGSaveUserInfo", Context.MODE_PRIVATE).edit().putString("GOOGLE_PLAY", "guest-7").commit();
        // Running onCreate a second time repeats the setup, so Bugly picks up the user that was
        // just saved.
        app.onCreate();
        assertEquals("guest-7", CrashReport.getUserId());
    }

    @Test
    public void splashShowsItsArtThenOpensLauncherWhoseInitReachesUnity() throws Exception {
        CySplashActivity splash = Robolectric.buildActivity(CySplashActivity.class).setup().get();
        ImageView art = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.cysdk_lannoria_splash, shadowOf(art.getDrawable()).getCreatedFromResId());
        // The splash finishes on its own timer, so the looper is advanced until it finishes; only
        // then is the started activity checked.
        Host.runUntil(splash::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), next.getComponent().getClassName());

        Launcher launcher = Robolectric.buildActivity(Launcher.class, next).setup().get();
        // The started Launcher must register itself as UnityPlayer's current activity.
        assertEquals(launcher, UnityPlayer.currentActivity);

        List<JSONObject> init = Host.callbacks(Middleware.EnumCallback.SDKInit);
        // Exactly one SDKInit callback is expected, with ErrorCode 0 and data whose ret is 1.
        assertEquals(1, init.size());
        assertEquals(0, init.get(0).getInt("ErrorCode"));
        assertEquals(1, new JSONObject(init.get(0).getString("Data")).getInt("ret"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launcherLifecycleReachesAdPluginsExternalPluginsAndTheDefaultSdk() throws Exception {
        // The config names no external plugin: add the test one to the list the app start built.
        Field plugins = ExternalPluginDispatcher.class.getDeclaredField("mExtPlugin");
        // The list is private, so reflection opens it before the test plugin's name is added.
        plugins.setAccessible(true);
        ((List<String>) plugins.get(ExternalPluginDispatcher.getInstance())).add("TEST_PLUGIN");
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ZGAdSdk ads = new ZGAdSdk(); // a banner, which the TopOn banner plugin destroys with the activity
        // The banner is checked and then displayed before the lifecycle runs, so its destroy shows
        // up in the stub ad network's log.
        ads.checkAdState(launcher, new JSONObject("{placementId:'b1',appAdTypes:'1'}"), (t, c, d, e) -> { });
        ads.displayAd(launcher, new JSONObject("{placementId:'b1',rect:{type:1}}"), (t, c, d, e) -> { });

        shadowOf(launcher).callOnActivityResult(7, Activity.RESULT_OK, null);
        // Runs pause, stop and destroy. The test plugin must log exactly resume, the result, pause
        // and destroy, in that order.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onResume", "onActivityResult 7", "onPause", "onDestroy"), logs("TestPlugin"));
        assertEquals("banner b-armyarena-banner: destroy", logs("TopOnStub").get(logs("TopOnStub").size() - 1));
        List<String> play = logs("wings");
        // The default SDK must get the activity result once, with code 7 and resultCode -1, and
        // its last message must be the manager being destroyed.
        assertEquals(1, play.stream().filter(m -> m.startsWith("onActivityResult--->requestCode=7||resultCode=-1")).count());
        assertEquals("Destroying the manager.", play.get(play.size() - 1));
    }

    /**
     * Bugly keeps the database of the first app it started in, so this runs in a sandbox of its
     * own (any config of its own gives one) where that app is this test's.
     */
    @Test
    @Config(instrumentedPackages = "com.lannoria.bugly")
    public void buglyPostsAWellFormedStackErrorAndIgnoresAMalformedOne() throws Exception {
        ThirdPartySdk bugly = ThirdPartySdk.getInstance();
        // Three inputs are sent: text that is not JSON, an error without errorStack and one with
        // it. Only one stored report is expected in total.
        bugly.reportStackError("not json");
        bugly.reportStackError("{\"errorType\":3,\"errorName\":\"\",\"errorMessage\":\"boom\"}");
        bugly.reportStackError("{\"errorType\":3,\"errorName\":\"\",\"errorMessage\":\"boom\",\"errorStack\":\"at Game.Update()\"}");
        Host.runUntil(() -> buglyReports() > 0);
        Thread.sleep(500); // Bugly stores on a pool of threads: give a wrongly posted one its time
        assertEquals(1, buglyReports());
    }
}
