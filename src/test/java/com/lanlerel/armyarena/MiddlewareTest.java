/*
 * Robolectric tests of the jobs Unity starts through Middleware and the ZGExtSDK front: guest
 * login and account switch, Google Play purchases checked against a local GameServer, reporting,
 * player info submission, exit and rewarded video. Before each Launcher starts, launch opens a
 * GameServer on the port of the config's pay result URL, so the app's requests reach it. Tests
 * that stop the server set the field to null, so stopServer does not stop it a second time.
 * Results are read from the Unity log through Host.callbacks and Host.unity.
 */
package com.lanlerel.armyarena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.lannoria.bugly.ThirdPartySdk;
import com.lannoria.common.utils.CUidTools;
import com.lannoria.zgext.ZGExtSDK;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGPlayerInfo;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The jobs Unity starts through Middleware, on a running Launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class MiddlewareTest {
    private Launcher launcher;
    private Middleware middleware;
    private GameServer server;

    @Before
    public void launch() throws Exception {
        // The server is started before the Launcher, so it is already listening for anything the
        // launch sends.
        server = Host.gameServer();
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // The Middleware that Unity calls is the one the Launcher keeps statically, so it is read
        // only after the activity is set up.
        middleware = Launcher.getsMiddleware();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        // The field is null when a test has already stopped the server itself.
        if (server != null) {
            server.stop();
        }
    }

    private List<Purchase> owned() {
        // A new billing client lists the in-app purchases still owned; an empty list means every
        // purchase was consumed.
        return BillingClient.newBuilder(launcher).build().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }

    private JSONObject lastPay() {
        List<JSONObject> pay = Host.callbacks(Middleware.EnumCallback.Pay);
        // The most recent Pay callback; if none arrived, get throws and the test fails.
        return pay.get(pay.size() - 1);
    }

    @Test
    public void guestLoginIsTheDeviceGuestIdSavedForBuglyAndSwitchAccountSavesItAgain() throws Exception {
        // The login answer is read right after the call without waiting, so the guest login must
        // reach Unity synchronously. Its uid has to equal the device uid from CUidTools and be
        // saved under GOOGLE_PLAY in ZGSaveUserInfo.
        middleware.guestLogion();
        JSONObject login = Host.callbacks(Middleware.EnumCallback.GuestLogion).get(0);
        assertEquals(ZGErrorCode.SUCCEED.getCode(), login.getInt("ErrorCode"));
        String uid = CUidTools.gccUid(launcher);
        assertEquals(uid, new JSONObject(login.getString("Data")).getString("uid"));
        assertEquals(uid, launcher.getSharedPreferences("ZGSaveUserInfo", Context.MODE_PRIVATE).getString("GOOGLE_PLAY", ""));
        // Running Bugly's initApp again shows that it takes the saved uid as its user id.
        ThirdPartySdk.getInstance().initApp(launcher.getApplication());
        assertEquals(uid, CrashReport.getUserId());

        // Overwriting the saved user lets the test see switchAccount write the device uid back.
        launcher.getSharedPreferences("ZGSaveUserInfo", Context.MODE_PRIVATE).edit().putString("GOOGLE_PLAY", "other").commit();
        String[] answer = new String[1];
        // switchAccount must answer before it returns, because answer[0] is read right after. An
        // onError would leave its message there, and the JSON parse would then fail the test.
        ZGExtSDK.getInstance().switchAccount(launcher, new IZGCallback() {
            @Override
            public void onFinished(String data) {
                answer[0] = data;
            }

            @Override
            public void onError(ZGErrorCode code, String msg) {
                answer[0] = msg;
            }
        });
        assertEquals(uid, new JSONObject(answer[0]).getString("uid"));
        assertEquals(uid, launcher.getSharedPreferences("ZGSaveUserInfo", Context.MODE_PRIVATE).getString("GOOGLE_PLAY", ""));
    }

    @Test
    public void unpaidPurchaseIsCancelled() throws Exception {
        // Without setNextPurchasePaid the billing client does not pay, so the order ends as
        // PAY_CANCEL and nothing stays owned.
        middleware.pay("order-1", "Gold", "100 gold", "0.99", "", "gold_100");
        Host.runUntil(() -> !Host.callbacks(Middleware.EnumCallback.Pay).isEmpty());
        assertEquals(ZGErrorCode.PAY_CANCEL.getCode(), lastPay().getInt("ErrorCode"));
        assertTrue(owned().isEmpty());
    }

    @Test
    public void paidPurchaseIsVerifiedByTheGameServerAndConsumed() throws Exception {
        BillingClient.setNextPurchasePaid(true);
        middleware.pay("order-2", "Gold", "100 gold", "0.99", "", "gold_100");
        // The test waits for both the callback and the consumption, since the purchase can still
        // be owned when the Pay callback arrives.
        Host.runUntil(() -> !Host.callbacks(Middleware.EnumCallback.Pay).isEmpty() && owned().isEmpty());
        assertEquals(ZGErrorCode.SUCCEED.getCode(), lastPay().getInt("ErrorCode"));
        // The Pay data carries the game's order id back unchanged.
        assertEquals("order-2", new JSONObject(lastPay().getString("Data")).getString("orderId"));
        assertTrue(owned().isEmpty());
    }

    @Test
    public void unverifiedPurchaseFailsAndIsReportedAgainAtTheNextInit() throws Exception {
        // With no server listening, verification cannot succeed: the result is SDK_PAY_FAILURE and
        // the purchase stays owned.
        server.stop();
        server = null;
        BillingClient.setNextPurchasePaid(true);
        middleware.pay("order-3", "Gems", "10 gems", "1.99", "", "gem_10");
        Host.runUntil(() -> !Host.callbacks(Middleware.EnumCallback.Pay).isEmpty());
        assertEquals(ZGErrorCode.SDK_PAY_FAILURE.getCode(), lastPay().getInt("ErrorCode"));
        assertEquals(1, owned().size());

        server = Host.gameServer();
        // With a server up again, a new initSDK is expected to verify and consume the purchase
        // left over from the failed order.
        middleware.initSDK();
        Host.runUntil(() -> owned().isEmpty());
        assertTrue(owned().isEmpty());
    }

    @Test
    public void orderWithoutItemFailsOnce() throws Exception {
        middleware.pay("order-4", "Gold", "100 gold", "0.99", "", "");
        // The condition never becomes true, so the wait runs its full 30 s of app time to catch
        // any second Pay callback; exactly one failure must arrive.
        Host.runUntil(() -> Host.callbacks(Middleware.EnumCallback.Pay).size() > 1);
        assertEquals(1, Host.callbacks(Middleware.EnumCallback.Pay).size());
        assertEquals(ZGErrorCode.SDK_PAY_FAILURE.getCode(), lastPay().getInt("ErrorCode"));
    }

    @Test
    public void reportReachesTheGameServerWithTheAppInfo() throws Exception {
        // The report request is seen only in standard output, so System.out is captured here and
        // restored in finally even if the wait throws.
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            middleware.report(3, 7, "role-1");
            Host.runUntil(() -> seen.toString().contains("msg=role-1"));
        } finally {
            System.setOut(out);
        }
        // The first captured line that carries the report's message must be the POST to /report.
        String report = seen.toString().lines().filter(l -> l.contains("msg=role-1")).findFirst().get();
        assertTrue(report, report.contains("POST /report"));
        // Besides the type and code passed in, the request must carry the channel, game id, game
        // type and version that StartTest checks in the app ext info.
        for (String field : new String[]{"type=3", "code=7", "channel=1.1", "gameId=102005", "game_type=ZGEXT", "gameVersion=1.02.005"}) {
            assertTrue(report, report.contains(field));
        }
    }

    @Test
    public void submitPlayerInfoAnswersWithTheServersReplyOrItsFailure() throws Exception {
        List<String> answers = new ArrayList<>();
        IZGCallback callback = new IZGCallback() {
            @Override
            public void onFinished(String data) {
                answers.add(data);
            }

            @Override
            public void onError(ZGErrorCode code, String msg) {
                answers.add(code + " " + msg);
            }
        };
        // The key is unquoted and the value uses single quotes, which the lenient org.json parser
        // accepts.
        ZGPlayerInfo player = new ZGPlayerInfo(new JSONObject("{roleId:'role-1'}"));
        ZGExtSDK.getInstance().submitPlayerInfo(player, callback);
        // Nothing has been answered right after the call; the reply arrives only once the looper
        // runs.
        assertTrue(answers.isEmpty());
        Host.runUntil(() -> !answers.isEmpty());
        assertEquals(1, new JSONObject(answers.get(0)).getInt("ret"));

        server.stop();
        server = null;
        ZGExtSDK.getInstance().submitPlayerInfo(player, callback);
        Host.runUntil(() -> answers.size() > 1);
        // A refused connection comes back through onError as code ERROR, with a message that names
        // the connect failure.
        assertTrue(answers.get(1), answers.get(1).startsWith("ERROR ") && answers.get(1).contains("Connect"));
    }

    @Test
    public void exitClosesAtOnceOrAfterTheTipIsConfirmed() {
        // exitOK answers true. Yet exit with its flag set returns false and leaves the activity
        // open until the dialog's positive button is pressed.
        assertTrue(middleware.exitOK());
        assertFalse(ZGExtSDK.getInstance().exit(launcher, true));
        assertFalse(launcher.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void rewardedVideoPlaysOnceLoadedAndReportsShowThenDismiss() throws Exception {
        // The video is not ready before it loads, so asking to play it sends no video callback to
        // Unity.
        assertFalse(middleware.videoAdReady());
        middleware.videoAd("reward_1");
        assertTrue(Host.unity("SDKAdVideoCallback").isEmpty());

        Host.runUntil(middleware::videoAdReady);
        middleware.videoAd("reward_1");
        Host.runUntil(() -> Host.unity("SDKAdVideoCallback").size() >= 2);
        List<JSONObject> events = Host.unity("SDKAdVideoCallback");
        assertEquals(2, events.size());
        assertEquals(Middleware.VideoCallback.onAdShow.getCode(), events.get(0).getInt("Callback"));
        assertEquals("reward_1", events.get(0).getString("PlacementID"));
        // The show event names the requested placement and carries AType 43, the platform value
        // the ad tests also expect.
        assertEquals(43, events.get(0).getInt("AType"));
        assertEquals(Middleware.VideoCallback.onAdDismiss.getCode(), events.get(1).getInt("Callback"));
    }
}
