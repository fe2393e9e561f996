/*
 * Exercises Portal's device-facing calls against a started game. These cover toasts, root and
 * process checks, signature and APK CRC reports, the launcher shortcut, stored user information,
 * telephony and build details, storage figures, the clipboard, asset lookup and the Native path
 * helpers. Most tests set device state through Robolectric shadows, call one method and compare
 * its result with that state. The two report tests rebuild the expected text from function5585 and
 * function5586 rather than fixing literal strings.
 */
package com.lanveno.tos.plugins;

import static com.lanveno.tos.plugins.Host.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.lanveno.otunityplugin.Native;
import com.lanveno.tos.clipboard;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private GameActivity game;

    @Before
    public void setUp() {
        // Each test needs a running GameActivity, whose context provides the system services that
        // the shadows below adjust.
        game = startGame();
    }

    /**
     * Replaces the activity manager's process list with one entry per name, each with pid 1 and no
     * package list, so the process calls get known input.
     */
    private void runningProcesses(String... names) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String name : names) {
            processes.add(new ActivityManager.RunningAppProcessInfo(name, 1, null));
        }
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    @Test
    public void toastIsShown() {
        Portal.ShowToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void antiCheatChecksRootAndProcesses() {
        // There are no su or busybox files in the test environment, so the result is "0" and
        // IsRooted is false.
        assertEquals("0", Portal.function5587());
        assertFalse(Portal.IsRooted());

        runningProcesses("com.lanveno.tos", "org.cheat.engine");
        // Process names come back joined by commas, in the order they were set, with no trailing
        // comma.
        assertEquals("com.lanveno.tos,org.cheat.engine", Portal.GetRunningProcess());
        assertEquals(Portal.GetRunningProcess(), Portal.function5582());
        // Matching ignores case and compares whole comma-separated names. "ORG.CHEAT.ENGINE"
        // matches, but "cheat", a mere substring of a running name, does not.
        assertTrue(Portal.function5581("x,ORG.CHEAT.ENGINE"));
        assertFalse(Portal.function5581("cheat"));
        // An entry that extends a running name, such as org.cheat.engine.pro, makes IsSecure
        // false. A shorter prefix such as org.cheat leaves it true.
        assertFalse(Portal.IsSecure("a,org.cheat.engine.pro"));
        assertTrue(Portal.IsSecure("org.cheat"));
    }

    @Test
    public void signaturesAreReportedThroughTheNativeCall() {
        PackageInfo info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
        // Two signatures given as hex strings replace the package's signatures, so the report has
        // two entries in this order.
        info.signatures = new Signature[] {new Signature("0a0b"), new Signature("0c0d")};
        String report = Portal.function5584();

        // Each entry is the signature, a comma, a function5586 value and a semicolon. The report
        // built so far is passed in, so the second value depends on the first. For "0c0d" the
        // argument is the whole first entry plus "0c0d,", and the last argument counts entries as
        // "1" and "2".
        String first = "0a0b," + Portal.function5586("tos", "lanveno", "com", "4997146", "android", "readwrite", "0a0b,", null, null, "1") + ";";
        String second = Portal.function5586("tos", "lanveno", "com", "4997146", "android", "readwrite", first + "0c0d,", null, null, "2");
        assertEquals(first + "0c0d," + second + ";", report);
        // The value must be exactly 16 lowercase hex digits.
        assertTrue(Portal.function5589().matches("[0-9a-f]{16}"));
    }

    /**
     * Builds the entry name that function5585 expects from the entry's index, the previous entry's
     * CRC in decimal and the current second of the minute.
     */
    private static String entryName(int index, String lastCrc, int second) {
        return Portal.function5585("tos", "lanveno", "com", "4997146", "android", "readonly",
                Integer.toString(index), null, lastCrc, Integer.toString(second));
    }

    /**
     * Writes one entry and returns the CRC32 of its uncompressed bytes, which is the figure the
     * report should list.
     */
    private static long write(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes());
        zip.closeEntry();
        CRC32 crc = new CRC32();
        crc.update(text.getBytes());
        return crc.getValue();
    }

    /**
     * Counts this process's open descriptors that point at the file by following the links under
     * /proc/self/fd. A link that cannot be read counts as no match.
     */
    private static long openHandles(File file) throws IOException {
        final Path path = file.getCanonicalFile().toPath();
        try (Stream<Path> handles = Files.list(Paths.get("/proc/self/fd"))) {
            return handles.filter(handle -> {
                try {
                    return Files.readSymbolicLink(handle).equals(path);
                } catch (IOException e) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void crcsChainToTheLastEntryFound() throws Exception {
        // The application's package info holds the APK path, so replacing its mAppDir points the
        // app's code path at the test archive.
        Object loadedApk = ReflectionHelpers.getField(RuntimeEnvironment.getApplication().getBaseContext(), "mPackageInfo");
        String installed = game.getPackageCodePath();
        File apk = new File(game.getFilesDir(), "game.apk");
        String report;
        long crc0;
        long crc2;
        int second;
        // Entry names depend on the current second, so the archive is rebuilt and the report
        // retaken until the second is the same before and after. Otherwise names written in one
        // second would be looked up in the next.
        do {
            second = Calendar.getInstance().get(Calendar.SECOND);
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                crc0 = write(zip, entryName(0, "", second), "first");
                // No entry 1 is written, so entry 2's name carries entry 0's CRC, the last entry
                // found before it.
                crc2 = write(zip, entryName(2, Long.toString(crc0), second), "third");
            }
            ReflectionHelpers.setField(loadedApk, "mAppDir", apk.getPath());
            report = Portal.function5583();
        } while (second != Calendar.getInstance().get(Calendar.SECOND));
        // Puts the installed path back so that later code sees the real APK again.
        ReflectionHelpers.setField(loadedApk, "mAppDir", installed);
        // The report lists each CRC found, in decimal, each followed by a comma.
        assertEquals(crc0 + "," + crc2 + ",", report);
        // function5583 must leave no handle open on the archive once it returns.
        assertEquals(0, openHandles(apk));
    }

    @Test
    public void shortcutIsAskedOfTheLauncher() {
        Portal.CreateShortCut();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is taken, since the shortcut request is the most recent one sent.
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("TOS", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals("com.lanveno.tos:drawable/app_icon", icon.resourceName);
        Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());
        // The lookup defaults to true, so false proves that the extra was set to false.
        assertFalse(shortcut.getBooleanExtra("duplicate", true));
    }

    @Test
    public void userInformationIsKeptWithTheAppVersion() throws Exception {
        // The two longs are Unix seconds for server time and then last recharge time. The
        // assertions below read them back multiplied by 1000.
        Portal.StoreUserInformation("u1", "Ann", 12, 3, 40, 50, 1700000000L, 1700000600L, 8, 300);
        SharedPreferences prefs = game.getSharedPreferences(game.getPackageName(), Context.MODE_PRIVATE);
        JSONObject user = new JSONObject(prefs.getString("SP_USER_INFORMATION", ""));
        assertEquals("Ann", user.getString("name"));
        assertEquals(12, user.getInt("rank"));
        assertEquals(1700000000000L, user.getLong("serverTime"));
        assertEquals(1700000600000L, user.getLong("lastRechargeTime"));
        JSONObject extra = new JSONObject(prefs.getString("SP_EXTRA_INFORMATION", ""));
        // The version name "1.0" and code 1 come from the test app's package info.
        assertEquals("1.0", extra.getString("mainAppVersionName"));
        assertEquals(1, extra.getInt("mainAppVersionCode"));
    }

    @Test
    public void telephonyAndBuildAreReported() {
        TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperatorName("Chunghwa");
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        assertEquals("Chunghwa", Portal.GetOperatorName());
        assertEquals(TelephonyManager.PHONE_TYPE_GSM, Portal.GetPhoneType());

        // A limit of -1 keeps empty trailing fields, so a blank Build value still counts toward
        // the 14 fields separated by " | ".
        String[] fields = Portal.GetBuildMessage().split(" \\| ", -1);
        assertEquals(14, fields.length);
        assertEquals(Build.BRAND, fields[0]);
        assertEquals(Build.TYPE, fields[13]);
        assertEquals(Build.HARDWARE, Portal.GetHardwareList());
    }

    @Test
    public void storageIsReportedInWholeMiB() {
        // 3000 available blocks of 4096 bytes are 12288000 bytes, about 11.7 MiB, which is
        // reported truncated as 11.
        ShadowStatFs.registerStats("/data", 10000, 5000, 3000);
        assertEquals(11, Portal.GetAvailableSpace("/data"));

        // 2688 blocks of 4096 bytes are 10.5 MiB, 1510 are 5.9 MiB: each is truncated before the subtraction.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 2688, 1510, 1510);
        assertEquals(10, StorageCheck.Total(true));
        assertEquals(5, StorageCheck.Free(true));
        assertEquals(5, StorageCheck.Busy(true));
    }

    @Test
    public void clipboardCopiesAndPastes() {
        // An empty clipboard pastes "" rather than null.
        assertEquals("", clipboard.paste());
        clipboard.copy("gift-code");
        assertEquals("gift-code", clipboard.paste());
    }

    @Test
    public void assetsAreFoundInAnyCase() throws Exception {
        String asset = game.getAssets().list("")[0];
        // An existing asset name in upper case is still found, so the check ignores case.
        assertTrue(AssetsExists.Check(asset.toUpperCase()));
        assertFalse(AssetsExists.Check("missing.bundle"));
    }

    @Test
    public void nativePluginGivesTheAppsPathsAndVersion() {
        assertEquals(Build.VERSION.SDK_INT, Native.getBuildVersionSDK(game));
        assertEquals(game.getFilesDir().getAbsolutePath(), Native.getInternalPersistantDataPath(game));
        assertEquals(game.getExternalFilesDir(null).getAbsolutePath(), Native.getExternalPersistantDataPath(game));
        // The version code comes back as the string "1", not as a number.
        assertEquals("1", Native.getVersionCode(game));
    }
}
