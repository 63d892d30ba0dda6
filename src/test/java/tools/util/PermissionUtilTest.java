package tools.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.config.RequestCodes;
import base.BaseActivity2;
import base.PermissionCallback;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionUtilTest {
    public static class Screen extends BaseActivity2 {
        int grantedCalls;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            permissionCallback = new PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    grantedCalls++;
                }
            };
        }
    }

    @Test
    public void missingPermissionsAreRequestedAndTheCallbackRunsOnceGranted() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        String[] wanted = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA};

        assertFalse(PermissionUtil.checkPermissions(wanted, screen));
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(RequestCodes.REQUEST_PERMISSIONS, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, screen.grantedCalls);

        assertTrue(PermissionUtil.checkPermissions(wanted, screen));
        assertSame(request, shadowOf(screen).getLastRequestedPermission());
    }
}
