package com.lannoria.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Held permissions are answered granted at once; asked ones are answered from the result.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void heldPermissionsAreGrantedAtOnceAndTheResultAnswersTheDeniedOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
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

        PermissionUtils.requestPermissions(activity, callbacks, Manifest.permission.CAMERA);
        assertEquals(List.of("granted " + Manifest.permission.CAMERA), answers);

        String[] both = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        PermissionUtils.requestPermissions(activity, callbacks, both);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(both, asked.requestedPermissions);
        PermissionUtils.dealRequestPermissionsResult(asked.requestCode, both,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        PermissionUtils.dealRequestPermissionsResult(asked.requestCode, both,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("granted " + Manifest.permission.CAMERA, "denied " + Manifest.permission.RECORD_AUDIO), answers);
    }
}
