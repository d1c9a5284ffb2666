/*
 * Sends a text message through the default SMS manager, or on API 23 and above through the first
 * active SIM subscription, then reports which route was taken. The sent and delivery
 * PendingIntents are handed to SmsManager as given.
 */
package com.lannoria.common.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.lannoria.platform.define.ReportConstant;

import java.util.List;

/**
 * @Description: 屏蔽发送短信在6.0以上接口不兼容问题
 */

public class SendMessageUtil {
    /**
     * 检测当前系统版本，选择不同的方法
     */
    public static void checkVersionAndSendSms(Context mContext,String mAddress,String mBody,PendingIntent mSentIntent,PendingIntent mDeliveryIntent) {
        // The 8001 report is sent after this call whether or not sendSms found a subscription to
        // send with.
        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
            sendSms(mContext,mAddress,mBody,mSentIntent,mDeliveryIntent);
            ReportConstant.reportData(8, 8001, "6.0以上手机使用新方法");
        }else {
            SmsManager smsManager=SmsManager.getDefault();
            smsManager.sendTextMessage(mAddress,null,mBody,mSentIntent,mDeliveryIntent);
            ReportConstant.reportData(8, 8002, "6.0以下手机直接调用直接调用系统的发送短信");
        }
    }

    /**
     * 通过第一个有效的订阅（SIM卡）发送短信
     */
    public static void sendSms(Context mContext,String mAddress,String mBody,PendingIntent mSentIntent,PendingIntent mDeliveryIntent) {
        // 获取系统及电话信息
        SubscriptionManager subscriptionManager=(SubscriptionManager)mContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        // A null or empty list means no active SIM; the method returns without sending, so neither
        // PendingIntent fires.
        List<SubscriptionInfo> subscriptionInfoList=subscriptionManager.getActiveSubscriptionInfoList();
        if(subscriptionInfoList==null||subscriptionInfoList.isEmpty()){
            return;
        }
        // When more than one SIM is active, the first listed subscription is used.
        SubscriptionInfo subscriptionInfo=subscriptionInfoList.get(0);
        if(subscriptionInfo!=null){
            SmsManager smsManager=SmsManager.getSmsManagerForSubscriptionId(subscriptionInfo.getSubscriptionId());
            smsManager.sendTextMessage(mAddress,null,mBody,mSentIntent,mDeliveryIntent);
        }
    }
}
