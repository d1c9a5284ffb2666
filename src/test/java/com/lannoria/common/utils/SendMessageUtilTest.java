/*
 * Exercises SendMessageUtil against Robolectric's SubscriptionManager and SmsManager shadows. With
 * no active subscription, sendSms sends nothing. With subscriptions 7 and 8 active,
 * checkVersionAndSendSms sends the text through 7 only. The test then waits for a report of type 8
 * to be logged under the ReportConstant tag, and that report comes back asynchronously.
 */
package com.lannoria.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/**
 * An SMS goes out through the first active SIM, or not at all without one, and is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class SendMessageUtilTest {

    @Test
    public void smsGoesThroughTheFirstActiveSubscriptionOrNowhereAndIsReportedAsAbove60() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SendMessageUtil.sendSms(app, "10086", "hello", null, null);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        // Subscription 7 is checked here too because it becomes active below, which shows that
        // nothing was queued on it before.
        assertNull(shadowOf(SmsManager.getSmsManagerForSubscriptionId(7)).getLastSentTextMessageParams());

        // Subscription 7 is listed first, so it is the one expected to carry the message.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(7).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(8).buildSubscriptionInfo());
        SendMessageUtil.checkVersionAndSendSms(app, "10086", "hello", null, null);
        assertEquals("hello", shadowOf(SmsManager.getSmsManagerForSubscriptionId(7)).getLastSentTextMessageParams().getText());
        assertNull(shadowOf(SmsManager.getSmsManagerForSubscriptionId(8)).getLastSentTextMessageParams());

        // the report (type 8) is logged once the report URL answers, or fails to
        String report = null;
        // Each round advances the main looper by 100 ms of shadow time and sleeps 10 ms of real
        // time, so a report sent on another thread can finish and post back. After 100 rounds,
        // roughly one real second, report stays null and the assertion fails.
        for (int i = 0; i < 100 && report == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            report = ShadowLog.getLogsForTag("ReportConstant").stream().map(log -> log.msg)
                    .filter(msg -> msg.startsWith("report 8/")).findFirst().orElse(null);
        }
        // The assertion message is the report found, or "null", so a failure shows what was
        // logged. The text after "report 8/" must begin with 8001.
        assertTrue(String.valueOf(report), report != null && report.startsWith("report 8/8001"));
    }
}
