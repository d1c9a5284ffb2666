/*
 * Drives PermissionUtils.requestPermissions on a real Launcher activity and records each callback
 * as "granted …" or "denied …" with the names joined by commas. Permissions held beforehand are
 * answered inside the call. Other permissions are asked through an activity result, which the
 * answer helper plays back through the shadow activity. The final list shows how many callbacks
 * each request produced and in what order.
 */
package com.lannoria.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lanlerel.armyarena.Launcher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Held permissions are answered granted at once; asked ones are answered once, from the result
 * that reaches the Launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    /**
     * Hands the permission dialog's answer to the activity the way the system does; no permissions
     * means the dialog was cancelled.
     */
    private static void answer(Launcher launcher, String[] perms, int... results) {
        // The two extras are the keys Android uses for the permission dialog's result, and the
        // results array pairs with the names by position.
        Intent data = perms == null ? null : new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, perms)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // receiveResult finds the request code under which this intent was started, so the answer
        // reaches the pending request without the test knowing the code. If no request was
        // started, getNextStartedActivityForResult gives null and this line throws.
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivityForResult().intent,
                perms == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    @Test
    public void heldPermissionsAreGrantedAtOnceAndTheLaunchersResultAnswersEachRequestOnce() {
        Launcher activity = Robolectric.buildActivity(Launcher.class).setup().get();
        // With CAMERA granted on the shadow application, checkSelfPermission reports it as held,
        // so the first request needs no dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<String> answers = new ArrayList<>();
        PermissionUtils.PermissionCallbacks callbacks = new PermissionUtils.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(String[] perms) {
                answers.add("granted " + String.join(",", perms));
            }

            @Override
            public void onPermissionsDenied(String[] perms) {
                answers.add("denied " + String.join(",", perms));
            }
        };

        // The answer is read right after the call, so a permission that is already held must be
        // reported before requestPermissions returns.
        PermissionUtils.requestPermissions(activity, callbacks, Manifest.permission.CAMERA);
        assertEquals(List.of("granted " + Manifest.permission.CAMERA), answers);

        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        PermissionUtils.requestPermissions(activity, callbacks, location);
        // The shadow records what was really asked: both location permissions together, in the
        // order given.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(location, asked.requestedPermissions);
        // A mixed answer (FINE granted, COARSE denied) yields only onPermissionsDenied with
        // COARSE. The final list has no granted entry for FINE.
        answer(activity, location, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        // A second result with both permissions granted, sent straight to
        // onRequestPermissionsResult under the same code, adds no entry. So a request that was
        // already answered is not answered again.
        activity.onRequestPermissionsResult(asked.requestCode, location,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The shadow still holds only CAMERA, so location is asked again. Granting both gives one
        // granted callback that names both, in order.
        PermissionUtils.requestPermissions(activity, callbacks, location);
        answer(activity, location, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        PermissionUtils.requestPermissions(activity, callbacks, Manifest.permission.ACCESS_FINE_LOCATION);
        // A cancelled dialog gives onPermissionsDenied with an empty array, which String.join
        // turns into the bare "denied " entry.
        answer(activity, null);
        assertEquals(List.of("granted " + Manifest.permission.CAMERA, "denied " + Manifest.permission.ACCESS_COARSE_LOCATION,
                "granted " + String.join(",", location), "denied "), answers);
    }
}
