/*
 * Bridges the game's Unity scripts and ZGExtSDK. Public methods start SDK init, login, payment,
 * exit, reporting and rewarded-video ads, and each SDK callback becomes a JSON string sent with
 * UnitySendMessage to the SDKMiddleware object. SDK results go through Callback to its SDKCallback
 * method, tagged with an EnumCallback code; video events go through Video_Callback to
 * SDKAdVideoCallback, tagged with a VideoCallback code. OnInit must run first, because every SDK
 * call and getSafeInset uses the context it stores.
 */
package com.lanlerel.armyarena;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.unity3d.player.UnityPlayer;
import com.lannoria.zgext.ZGAdVideo;
import com.lannoria.zgext.ZGExtSDK;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGPayInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Middleware {
    private String TAG = getClass().getSimpleName();
    /**
     * Set only by OnInit. The Launcher activity passes itself, and getSafeInset casts it back to
     * Activity.
     */
    private Context _mContext;

    public void OnInit(Activity activity) {
        _mContext = activity;
        initSDK();
    }

    public void initSDK() {
        Log.e("SDKDebugger", "initSDK");
        if (_mContext == null) {
            Log.e("SDKDebugger", "_mActivity = null");
        }
        // On success, the callback reports ZGErrorCode.SUCCEED with "_null_" as the message and
        // the SDK string as data; on failure the two are swapped. The Unity side therefore tells
        // the cases apart by ErrorCode and reads the other field. Login and pay use the same
        // layout.
        ZGExtSDK.getInstance().init(_mContext, new IZGCallback() {
            @Override
            public void onFinished(String s) {
                SDK_InitCalback(ZGErrorCode.SUCCEED, "_null_", s);

            }

            @Override
            public void onError(ZGErrorCode zgErrorCode, String s) {
                SDK_InitCalback(zgErrorCode, s, "_null_");
            }
        });
    }

    public void guestLogion() {
        // Results reach Unity tagged GuestLogion, code 1, with the same success/error layout as
        // init.
        ZGExtSDK.getInstance().login(_mContext, new IZGCallback() {
            @Override
            public void onFinished(String s) {
                Guest_LoginCallback(ZGErrorCode.SUCCEED, "_null_", s);
            }

            @Override
            public void onError(ZGErrorCode zgErrorCode, String s) {
                Guest_LoginCallback(zgErrorCode, s, "_null_");
            }
        }, null);
    }

    public void pay(String orderId, String goodsname, String goodsdesc, String price, String extrastring,String itemId) {
        // Copies the game's order fields into a ZGPayInfo. itemId travels as an extra key-value
        // pair next to the free-form extra string, and the result comes back tagged Pay, code 5.
        ZGPayInfo zgPayInfo = new ZGPayInfo();
        zgPayInfo.setOrderId(orderId);
        zgPayInfo.setGoodsdesc(goodsdesc);
        zgPayInfo.setGoodsname(goodsname);
        zgPayInfo.setPrice(price);
        zgPayInfo.setmExtra(extrastring);
        zgPayInfo.addExtraKV("itemId", itemId);
        ZGExtSDK.getInstance().pay(_mContext, new IZGCallback() {
            @Override
            public void onFinished(String s) {
                Pay_Callback(ZGErrorCode.SUCCEED, "_null_", s);
            }

            @Override
            public void onError(ZGErrorCode zgErrorCode, String s) {
                Pay_Callback(zgErrorCode, s, "_null_");
            }
        }, zgPayInfo);

    }

    public boolean exitOK() {
        // Returns ZGExtSDK.exit's result directly, calling it with false as its second argument.
        return ZGExtSDK.getInstance().exit(_mContext, false);
    }

    public void report(int RoleUpdate, int CreatedRole, String gameRole) {
        ZGExtSDK.getInstance().customizedReport(RoleUpdate, CreatedRole, gameRole);
    }

    public boolean videoAdReady() {
        return ZGAdVideo.videoReady();
    }

    public void videoAd(String placementId) {
        // Returns silently when no video is ready, so the caller gets no callback at all in that
        // case; check videoAdReady first to tell this apart.
        if (!videoAdReady()) {
            return;
        }
        ZGAdVideo zgAdVideo = new ZGAdVideo();
        // The ad is shown on the activity Unity currently reports, not on the stored context.
        // placementId is captured, so every event names the placement it came from.
        zgAdVideo.showVideo(UnityPlayer.currentActivity, placementId, new ZGAdVideo.AdVideoListener() {
            @Override
            public void onAdClicked(int aType) {
                Video_Callback(VideoCallback.onAdClicked, placementId, aType, "_null_");
            }

            @Override
            public void onAdShow(int aType) {
                Video_Callback(VideoCallback.onAdShow, placementId, aType, "_null_");
            }

            @Override
            public void onAdCancel(int aType) {
                Video_Callback(VideoCallback.onAdCancel, placementId, aType, "_null_");
            }

            @Override
            public void onAdDismiss(int aType) {
                Video_Callback(VideoCallback.onAdDismiss, placementId, aType, "_null_");
            }

            @Override
            public void onError(String s) {
                // Errors carry no ad type, so 0 is sent in its place and the SDK message fills
                // ErrorMsg; the other events send "_null_" there.
                Video_Callback(VideoCallback.onError, placementId, 0, s);
            }
        });
    }

    private void SDK_InitCalback(ZGErrorCode code, String ErrorMessage, String Data) {
        Callback(EnumCallback.SDKInit, code, ErrorMessage, Data);
    }

    private void Guest_LoginCallback(ZGErrorCode code, String ErrorMessage, String Data) {
        Callback(EnumCallback.GuestLogion, code, ErrorMessage, Data);
    }

    private void Phone_LoginCallback(ZGErrorCode code, String ErrorMessage, String Data) {
        Callback(EnumCallback.PhoneLogion, code, ErrorMessage, Data);
    }

    private void Wechat_LoginCallback(ZGErrorCode code, String ErrorMessage, String Data) {
        Callback(EnumCallback.WechatLogion, code, ErrorMessage, Data);
    }

    private void Wechat_BindCallback(ZGErrorCode code, String ErrorMessage, String Data) {
        Callback(EnumCallback.WechatBind, code, ErrorMessage, Data);
    }

    private void Pay_Callback(ZGErrorCode code, String ErrorMessage, String Data) {
        Callback(EnumCallback.Pay, code, ErrorMessage, Data);
    }

    private void Video_Callback(VideoCallback callbackType, String placementId, int aType, String errorMessage) {

        Log.e("SDKDebugger", String.format("%s\n%s\n%s\n%s\n", callbackType, placementId, aType, errorMessage));

        // An onAdShow of type 2 on placement "p1" builds
        // {"Callback":1,"PlacementID":"p1","AType":2,"ErrorMsg":"_null_"}. Because the map is a
        // HashMap, key order in the string is not fixed.
        Map<String, Object> temp = new HashMap<>();
        temp.put("Callback", callbackType.getCode());
        temp.put("PlacementID", placementId);
        temp.put("AType", aType);
        temp.put("ErrorMsg", errorMessage);
        JSONObject jsonObject = new JSONObject(temp);
        UnityPlayer.UnitySendMessage("SDKMiddleware", "SDKAdVideoCallback", jsonObject.toString());
    }

    private void Callback(EnumCallback msgid, ZGErrorCode code, String ErrorMessage, String Data) {

        Log.e("SDKDebugger", String.format("%s\n%s\n%s\n%s\n", msgid, code, ErrorMessage, Data));

        // A login failure with SDK message "timeout" becomes {"Callback":1,"ErrorCode":<that
        // error's code>,"ErrorMsg":"timeout","Data":"_null_"}. The receiver sees only these
        // numeric codes, so the enum values are part of the message format.
        Map<String, Object> temp = new HashMap<>();
        temp.put("Callback", msgid.getCode());
        temp.put("ErrorCode", code.getCode());
        temp.put("ErrorMsg", ErrorMessage);
        temp.put("Data", Data);
        JSONObject jsonObject = new JSONObject(temp);
        UnityPlayer.UnitySendMessage("SDKMiddleware", "SDKCallback", jsonObject.toString());
    }

    /**
     * Returns the top safe inset of the display cutout in pixels. It returns -1 when the device is
     * older than API 28, the window has no root insets yet, or there is no cutout.
     */
    public int getSafeInset() {
        // 默认值
        int safeInset = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = ((Activity) _mContext).getWindow().getDecorView();
            if (decorView != null) {
                WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                if (rootWindowInsets != null) {
                    DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        //有刘海
                        safeInset = displayCutout.getSafeInsetTop();
                    }
                }
            }
        }
        return safeInset;
    }

    /**
     * Codes 0 to 6 are the numbers written to the Callback key of SDKCallback messages; they are
     * set explicitly, not taken from the ordinals.
     */
    public enum EnumCallback {
        SDKInit(0),
        GuestLogion(1),
        WechatLogion(2),
        WechatBind(3),
        PhoneLogion(4),
        Pay(5),
        VideoAD(6),
        ;

        private int code;

        EnumCallback() {
        }

        EnumCallback(int value) {
            this.code = value;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Codes 0 to 4 are written to the Callback key of video messages. They overlap EnumCallback
     * codes, so the receiving method name, not the number, separates the two kinds.
     */
    public enum VideoCallback {
        onAdClicked(0),
        onAdShow(1),
        onAdCancel(2),
        onAdDismiss(3),
        onError(4),
        ;

        private int code;

        VideoCallback() {
        }

        VideoCallback(int value) {
            this.code = value;
        }

        public int getCode() {
            return code;
        }
    }
}
