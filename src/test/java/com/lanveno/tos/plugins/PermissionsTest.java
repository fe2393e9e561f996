/*
 * Checks both PermissionRequester classes, this package's and the older one under
 * com.lanveno.otunityplugin, by the callback string each sends to Unity for camera requests that
 * are granted, denied or interrupted. answer drives one request from start to finish. It asks,
 * runs the main looper so the asking fragment is attached, and answers that fragment first with a
 * wrong request code and then with the right one. It then checks that the fragment is gone and
 * that exactly one message went out. A permission that is already held skips the fragment and is
 * answered at once.
 */
package com.lanveno.tos.plugins;

import static com.lanveno.tos.plugins.Host.startGame;
import static com.lanveno.tos.plugins.Host.unity;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private GameActivity game;

    @Before
    public void setUp() {
        // Each test starts a fresh game activity, and every request below goes through it.
        game = startGame();
    }

    /** Asks as Unity does, then answers the request that the plug-in's fragment made. */
    private String answer(boolean older, int code, int... result) {
        // Clearing the log first is what lets the size checks below count only this request's
        // message.
        ShadowLog.clear();
        if (older) {
            com.lanveno.otunityplugin.PermissionRequester.grantPermission(game, code, CAMERA);
        } else {
            PermissionRequester.grantPermission(game, code, CAMERA);
        }
        shadowOf(game.getMainLooper()).idle();
        List<Fragment> fragments = game.getFragmentManager().getFragments();
        // The newest fragment is taken as the one asking; the later check that no fragments remain
        // shows it removes itself once answered.
        Fragment asking = fragments.get(fragments.size() - 1);
        // An interrupted request answers with empty arrays.
        String[] asked = result.length == 0 ? new String[0] : new String[] {CAMERA};
        // A result for another request code must be ignored, so nothing reaches Unity yet.
        asking.onRequestPermissionsResult(code + 1, asked, result);
        assertEquals(0, unity().size());
        asking.onRequestPermissionsResult(code, asked, result);
        shadowOf(game.getMainLooper()).idle();
        assertEquals(0, game.getFragmentManager().getFragments().size());
        assertEquals(1, unity().size());
        return unity().get(0);
    }

    private static String callback(String answer) {
        return "PermissionController.PermissionRequestCallbackInternal(" + answer + ")";
    }

    @Test
    public void permissionRequesterAnswersGrantedDeniedAndNoRationale() {
        assertEquals("false", PermissionRequester.isPermissionGranted(game, CAMERA));
        assertEquals(callback("PERMISSION_GRANTED"), answer(false, 3, PackageManager.PERMISSION_GRANTED));
        // A denial while the shadow says no rationale should be shown gives NO_SHOWRATIONALE;
        // turning the rationale on below makes the same denial plain PERMISSION_DENIED.
        assertEquals(callback("PERMISSION_DENIED_NO_SHOWRATIONALE"), answer(false, 4, PackageManager.PERMISSION_DENIED));
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        assertEquals(callback("PERMISSION_DENIED"), answer(false, 5, PackageManager.PERMISSION_DENIED));
        // Passing no result values makes an interrupted request; the rationale flag is still on
        // from above, so this checks the interrupted case only with it set.
        assertEquals(callback("PERMISSION_DENIED"), answer(false, 7));

        shadowOf(game.getApplication()).grantPermissions(CAMERA);
        assertEquals("true", PermissionRequester.isPermissionGranted(game, CAMERA));
        ShadowLog.clear();
        // With the permission already held no fragment is needed, so the callback is checked
        // without idling the looper.
        PermissionRequester.grantPermission(game, 6, CAMERA);
        assertEquals(Arrays.asList(callback("PERMISSION_GRANTED")), unity());

        PermissionRequester.openSystemPermissionSetting();
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.lanveno.tos", settings.getDataString());
    }

    @Test
    public void olderPermissionRequesterAnswersGrantedOrDenied() {
        assertEquals("false", com.lanveno.otunityplugin.PermissionRequester.isPermissionGranted(game, CAMERA));
        // With the rationale left off, the older class still answers plain PERMISSION_DENIED,
        // where the newer one gave NO_SHOWRATIONALE.
        assertEquals(callback("PERMISSION_DENIED"), answer(true, 3, PackageManager.PERMISSION_DENIED));
        assertEquals(callback("PERMISSION_GRANTED"), answer(true, 4, PackageManager.PERMISSION_GRANTED));

        shadowOf(game.getApplication()).grantPermissions(CAMERA);
        assertEquals("true", com.lanveno.otunityplugin.PermissionRequester.isPermissionGranted(game, CAMERA));
        ShadowLog.clear();
        com.lanveno.otunityplugin.PermissionRequester.grantPermission(game, 5, CAMERA);
        assertEquals(Arrays.asList(callback("PERMISSION_GRANTED")), unity());
    }
}
