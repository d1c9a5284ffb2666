/*
 * Wraps runtime permission checks and requests so that results arrive through a
 * PermissionCallbacks object. Each request takes a fresh id from an atomic counter, stores its
 * callbacks under that id and passes the id as the request code; dealRequestPermissionsResult
 * later looks the id up, fires the callbacks once and removes them. The host activity or fragment
 * has to forward its permission result to dealRequestPermissionsResult, or stored callbacks never
 * run. When every permission is already held, the grant is delivered without a system dialog, on
 * the main thread.
 */
package com.lannoria.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.melrevo.log.ZGLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionUtils {

    private static final String TAG = "PermissionUtils";

    private static AtomicInteger requestId = new AtomicInteger();
    /**
     * Pending callbacks keyed by request code; an entry lives from its request until its result is
     * dealt with.
     */
    private static Map<Integer, PermissionCallbacks> callbackMap = new ConcurrentHashMap<>();

    /**
     * Main-thread handler used to deliver already-granted results when the request came from
     * another thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * True only when both the device and the app's target SDK are API 23 or above, the case where
     * runtime permissions apply; a null context gives false.
     */
    public static boolean needCheckPermissions(Context context) {
        if (context == null) return false;

        boolean targetAbove_v23 = context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
        boolean runningAbove_v23 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);

        return runningAbove_v23 && targetAbove_v23;
    }

    /**
     * Below API 23 permissions are granted at install, so this reports true. An empty perms list
     * also returns true, since the loop has nothing to fail on.
     */
    public static boolean hasPermissions(Context context, @NonNull String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ZGLog.w(TAG, "hasPermissions: API version < M, returning true by default");
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean shouldShowRequestPermissionRationale(@NonNull Activity activity,
                                                               @NonNull String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
    }

    public static void requestPermissions(@NonNull Activity activity,
                                          @NonNull String... perms) {
        // With no callbacks nothing is stored, so dealRequestPermissionsResult ignores the result
        // of this request.
        requestPermissions(activity, null, perms);
    }

    public static void requestPermissions(@NonNull Activity activity,
                                          PermissionCallbacks callbacks,
                                          @NonNull String... perms) {


        // addAndGet gives each request a distinct id even across threads; the first request uses
        // 1.
        int currentId = requestId.addAndGet(1);
        if (callbacks != null)
            callbackMap.put(currentId, callbacks);

        // Already-held permissions skip the dialog; the callbacks still receive
        // onPermissionsGranted with the full list.
        if (hasPermissions(activity, perms)) {
            notifyAlreadyHasPermissions(currentId, perms);
            return;
        }

        ActivityCompat.requestPermissions(activity, perms, currentId);
    }


    public static void requestPermissions(@NonNull Fragment fragment,
                                          PermissionCallbacks callbacks,
                                          @NonNull String... perms) {

        int currentId = requestId.addAndGet(1);
        if (callbacks != null)
            callbackMap.put(currentId, callbacks);

        if (hasPermissions(fragment.getContext(), perms)) {
            notifyAlreadyHasPermissions(currentId, perms);
            return;
        }

        fragment.requestPermissions(perms, currentId);
    }


    @SuppressWarnings("deprecation")
    public static void requestPermissions(@NonNull android.app.Fragment fragment,
                                          PermissionCallbacks callbacks,
                                          @NonNull String... perms) {
        int currentId = requestId.addAndGet(1);
        if (callbacks != null)
            callbackMap.put(currentId, callbacks);

        // Check if we already have permissions, and if so just notify callbacks
        // Fragment.getActivity() is only available from API 11
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                hasPermissions(fragment.getActivity(), perms)) {
            notifyAlreadyHasPermissions(currentId, perms);
            return;
        }

        // Fragment.requestPermissions requires API 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragment.requestPermissions(perms, currentId);
        }
    }


    /**
     * Takes the request code and arrays from the host's permission result. Codes not in the map,
     * including those of requests made without callbacks, are ignored.
     */
    public static void dealRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                       @NonNull int[] grantResults) {
        if (callbackMap.containsKey(requestCode)) {
            PermissionCallbacks callbacks = callbackMap.get(requestCode);
            if (callbacks != null) {
                ZGLog.e(TAG, "check permission callback");
                // 1. 如果是accept或者denied（注意此时仅仅表示用户对该权限操作完全,不代表没有拒绝过）
                // 2. 如果是权限全部通过（全部accept）
                if (grantResults.length >= 1 && permissions.length == grantResults.length) {
                    // Example: permissions [A, B] with results [granted, denied] leave isAccept
                    // false and deniedList [B], so onPermissionsDenied receives only B.
                    boolean isAccept = true;
                    List<String> deniedList = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; ++i) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            deniedList.add(permissions[i]);
                            isAccept = false;
                        }
                    }
                    if (isAccept) {
                        ZGLog.e(TAG, "permission granted");
                        callbacks.onPermissionsGranted(permissions);
                    } else {
                        ZGLog.e(TAG, "permission denied");
                        int size = deniedList.size();
                        callbacks.onPermissionsDenied(size > 0 ? deniedList.toArray(new String[size]) : new String[0]);
                    }
                } else {
                    // 结果为空或与请求数量不符时，视为全部拒绝
                    callbacks.onPermissionsDenied(permissions);
                }
            }
            // Removing the entry makes each request's callbacks fire at most once.
            callbackMap.remove(requestCode);
        }
    }


    private static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if(grantResults.length < 1){
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;

    }

    /**
     * Handle the case where the user already has all the permissions by notifying the callbacks.
     *
     * @param requestCode  request code for permission request
     * @param perms        list of permissions requested
     */
    private static void notifyAlreadyHasPermissions(final int requestCode, final @NonNull String[] perms) {
        // Builds an all-granted result array matching perms so the normal result path can be
        // reused.
        final int[] grantResults = new int[perms.length];
        for (int i = 0; i < perms.length; i++) {
            grantResults[i] = PackageManager.PERMISSION_GRANTED;
        }
        // On the main thread the result is handled at once; from any other thread it is posted, so
        // the callbacks run on the main thread either way.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dealRequestPermissionsResult(requestCode, perms, grantResults);
        } else
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dealRequestPermissionsResult(requestCode, perms, grantResults);
                }
            });
    }

    /**
     * One method is called per handled request: granted when every result is granted, otherwise
     * denied with the refused permissions, or with the whole request when the results are empty or
     * their count does not match.
     */
    public interface PermissionCallbacks {

        void onPermissionsGranted(@NonNull String[] perms);
        void onPermissionsDenied(@NonNull String[] perms);
    }

}
