/*
 * Static helpers that act on Unity's current activity, UnityPlayer.currentActivity. Most of them
 * forward to other classes: GameActivity flags, payments, local notifications, anti-cheat checks,
 * analytics and ad trackers. Others read device, storage and telephony details, open URLs in
 * MainWebViewActivity through intents, or hash the installed APK's signatures, ZIP entries and
 * file with native methods. The public static fields storedDeeplink, getWBUrl, isBindingReturn and
 * the expansion-download fields hold shared state that the getters here read back.
 * TOSDeepLinkActivity also writes storedDeeplink. The static initializer at the bottom loads the
 * native library before any native method can run.
 */
package com.lanveno.tos.plugins;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.ads.conversiontracking.GoogleConversionPing;
import com.inmobi.adtracker.androidsdk.IMAdTracker;
import com.lanveno.tos.plugins.acs.AntiCheatSystem;
import com.lanveno.tos.plugins.notification.LocalNotification;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Portal {
    private static String TAG = "Portal Message";

    // Facebook Event
    public static void FBPushOpenCheck(){
        Log.v("GameActivity", "FBPushOpenCheck Will enter LogPushNotificationOpen Start");
        GameActivity.LogPushNotificationOpen();
    }


    /**
     * Returns the space available on the file system that holds path, in whole megabytes rounded
     * down. For example, 2,000 free blocks of 4096 bytes is 8,192,000 bytes, which is 7.8 MB and
     * returns 7.
     */
    public static int GetAvailableSpace(String path) {
        StatFs stat = new StatFs(path);

        // The block count is widened to long before multiplying, so large volumes don't overflow
        // int. For example, 1,000,000 blocks × 4096 bytes = 4,096,000,000, which is past
        // Integer.MAX_VALUE.
        long bytes = ((long) stat.getAvailableBlocks()) * stat.getBlockSize();
        return (int) (bytes / 1024 / 1024);
    }

    // Redeem Code
    public static boolean isRedeemCodeTriggered(){
        return GameActivity.receivePromoRedeem;
    }
    /**
     * Clears the GameActivity flag that isRedeemCodeTriggered reads; the flag stays true until
     * this runs, so callers poll it and then reset it.
     */
    public static void resetRedeemCode(){
        GameActivity.receivePromoRedeem = false;
    }

    public static void Pay(String message) {
        Payment.Show(message);
    }

    /**
     * Toast needs a thread with a Looper, so the toast is built on the UI thread; this method
     * returns before the toast is shown.
     */
    public static void ShowToast(final String warning) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(UnityPlayer.currentActivity, warning, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void NotificationSchedule(int sec, String text, int hour, int minute, int year, int month,
                                     int day, int id) {
        // Reorders the arguments for LocalNotification.Schedule: id first, then text, date and
        // time, with seconds last.
        LocalNotification.Schedule(id, text, year, month, day, hour, minute, sec);
    }

    public static void NotificationCommit() {
        LocalNotification.Commit();
    }

    public static void NotificationCancel(int id) {
        LocalNotification.Cancel(id);
    }

    public static void NotificationCancelAll() {
        LocalNotification.CancelAll();
    }

    public static void OpenUrl(final String url) {
        // Passes 0 for both the close-button delay and the close-button window.
        OpenUrl(url, 0, 0);
    }

    public static String GetUrl()
    {
        // Returns getWBUrl, which starts as an empty string and is not assigned anywhere in this
        // class.
        return getWBUrl;
    }

    /**
     * Starts empty; ChangeDeeplinkString and TOSDeepLinkActivity.GetDeepLink overwrite it with the
     * latest deep link URI.
     */
    public static String storedDeeplink = "";

    public static String GetStoredDeeplink()
    {
        return storedDeeplink;
    }

    public static void ChangeDeeplinkString(String str)
    {
        storedDeeplink = str;
    }



    /**
     * Starts false and is not set anywhere in this class.
     */
    public static boolean isBindingReturn = false;

    public static boolean IsBindingReturn()
    {
        return isBindingReturn;
    }


    /**
     * Starts MainWebViewActivity with the URL and close-button timing as intent extras. How the
     * two numbers are read is up to that activity; this overload leaves CLOSE_ON_TOUCH unset.
     */
    public static void OpenUrl(final String url, final int closeButtonDelay, final int closeButtonWithin) {
        Intent intent = new Intent(UnityPlayer.currentActivity, MainWebViewActivity.class);
        intent.putExtra("GOTO_URL", url);
        intent.putExtra("CLOSE_BUTTON_DELAY", closeButtonDelay);
        intent.putExtra("CLOSE_BUTTON_WITHIN", closeButtonWithin);
        UnityPlayer.currentActivity.startActivity(intent);
    }

    /**
     * Same as the three-argument overload, but also puts the CLOSE_ON_TOUCH extra into the intent.
     */
    public static void OpenUrl(final String url, final int closeButtonDelay, final int closeButtonWithin, final boolean closeOnTouch) {
        Intent intent = new Intent(UnityPlayer.currentActivity, MainWebViewActivity.class);
        intent.putExtra("GOTO_URL", url);
        intent.putExtra("CLOSE_BUTTON_DELAY", closeButtonDelay);
        intent.putExtra("CLOSE_BUTTON_WITHIN", closeButtonWithin);
        intent.putExtra("CLOSE_ON_TOUCH", closeOnTouch);
        UnityPlayer.currentActivity.startActivity(intent);
    }

    public static void UpdateGameplay(boolean isInGame)
    {
        // Writes the static GameActivity.isInGamePlay flag directly.
        GameActivity.isInGamePlay = isInGame;
    }

    // InMobi Start
    public static void InMobiInitAdTracker(final String account_id) {
        IMAdTracker.getInstance().init(UnityPlayer.currentActivity, account_id);
    }

    public static void InMobiAdTrackerReportDownload() {
        IMAdTracker.getInstance().reportAppDownloadGoal();
    }

    public static void InMobiAdTrackerReportGoal(String event) {
        IMAdTracker.getInstance().reportCustomGoal(event);
    }

    public static void LineTracker(){
    }

    // InMobi End

    // AntiCheatSystem Start


    public static boolean IsRooted() {
        // Forwards to AntiCheatSystem; IsSecure and GetRunningProcess below do the same with their
        // own methods.
        return AntiCheatSystem.isDeviceRooted();
    }

    public static boolean IsSecure(String message) {
        return AntiCheatSystem.isSecure(message);
    }

    public static String GetRunningProcess()
    {
         return AntiCheatSystem.getRunningProcess();
    }

    // AntiCheatSystem End

    // Shortcut Start
    public static void CreateShortCut() {
        // Broadcasts a launcher INSTALL_SHORTCUT request whose shortcut reopens this app's launch
        // activity, using the app_icon drawable and the app_name string.
        Activity activity = UnityPlayer.currentActivity;

        // The package must declare a launcher activity, because getLaunchIntentForPackage returns
        // null when there is none.
        Intent shortcutIntent = activity.getPackageManager()
                .getLaunchIntentForPackage(activity.getPackageName());
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        // getIdentifier returns 0 when no resource has that name, and getString(0) then throws, so
        // both resources must exist.
        int iconResId = activity.getResources().getIdentifier("app_icon", "drawable", activity.getPackageName());
        int nameResId = activity.getResources().getIdentifier("app_name", "string", activity.getPackageName());


        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                activity.getResources().getString(nameResId));
        Parcelable icon = Intent.ShortcutIconResource.fromContext(activity.getApplicationContext(),
                iconResId);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        // Asks the launcher not to add a second copy when a shortcut already exists.
        intent.putExtra("duplicate", false);
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        activity.sendBroadcast(intent);
    }
    // Shortcut End

    // UserInformation Start
    public static void StoreUserInformation(String uid, String username, int level, int avatarId,
                                            int stamina, int maxStamina, long gameTime, long staminaTime, int timezone, int staminaTimeDiff) {
        // Copies the arguments into a UserInformationStore under other field names (level becomes
        // rank, avatarId becomes helperCardId, staminaTimeDiff becomes staminaRechargeTime). It
        // stamps appTime with the device clock and adds the package name and version before
        // handing both records to UserInformation.SetInfo.
        Activity context = UnityPlayer.currentActivity;
        UserInformation.UserInformationStore info = new UserInformation.UserInformationStore();

        info.userId = uid;
        info.name = username;
        info.rank = level;
        info.helperCardId = avatarId;
        info.currentStamina = stamina;
        info.maxStamina = maxStamina;
        info.timeZone = timezone;
        info.staminaRechargeTime = staminaTimeDiff;
        info.appTime = new Date();
        info.SetLastRechargeTime_TimeStamp(staminaTime);
        info.SetServerTime_TimeStamp(gameTime);

        // Extras
        UserInformation.ExtraInformation extras = new UserInformation.ExtraInformation();

        String packageName = context.getPackageName();
        String packageVersionName = "";
        int packageVersionCode = 0;
        // If the package lookup fails, the version code stays 0 and the name stays empty, and the
        // record is still stored.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            packageVersionCode = packageInfo.versionCode;
            packageVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {}

        extras.packageName = packageName;
        extras.mainAppVersionCode = packageVersionCode;
        extras.mainAppVersionName = packageVersionName;
        UserInformation.SetInfo(context, info, extras);
    }
    // UserInformation End

    public static String GetOperatorName() {
        TelephonyManager manager = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns an empty string when no operator is known, for example with no network.
        return manager.getNetworkOperatorName();
    }

    public static int GetPhoneType() {
        TelephonyManager manager = (TelephonyManager) UnityPlayer.currentActivity
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Returns one of the TelephonyManager PHONE_TYPE_ constants, such as PHONE_TYPE_GSM.
        return manager.getPhoneType();
    }

    // GoogleAnalytics
    public static void TrackScreen(String name) {
        GaTracker.TrackScreen(name);
    }

    public static void TrackTransaction(String orderId, String affilation, String sku, String series, double price, long qty, String name) {
        // Prepends the current activity to the arguments before forwarding them to GaTracker.
        GaTracker.TrackTransaction(UnityPlayer.currentActivity, orderId, affilation, sku, series, price, qty, name);
    }

    public static void GCT_RecordConversionPing(String conversion_id, String label, String value) {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        GoogleConversionPing.recordConversionPing(context, conversion_id, label, value, false);
    }

    public static void GCT_RecordRemarketingPing(String conversion_id, String label, String value) {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        GoogleConversionPing.recordRemarketingPing(context, conversion_id, label, value, null);
    }
    // GoogleAnalytics End

    // VponAST
    public static void VponAST_Track() {
        // VponATSTracker.Track is run on the UI thread, so it completes after this method returns.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                VponATSTracker.Track(UnityPlayer.currentActivity);
            }
        });
    }
    // VponAST End

    // Signature Start
    public static native String function5586(String prefix, String infix, String root, String productId, String os, String mode, String source, String function, String nameAppend, String param);

    /**
     * For each signing certificate, appends the certificate's character form plus a comma. It then
     * appends the native function5586 result plus a semicolon, computed over the whole string
     * built so far and a 1-based index. With one certificate S the result is "S," + r1 + ";". A
     * second certificate's native call therefore sees the first one's output. A failed package
     * lookup returns an empty string.
     */
    public static String function5584() {
        String signatures = "";
        try {
            PackageInfo info = UnityPlayer.currentActivity.getPackageManager()
                    .getPackageInfo(
                            UnityPlayer.currentActivity.getApplicationContext().getPackageName(),
                            PackageManager.GET_SIGNATURES);
            int index = 0;
            for (Signature signature : info.signatures) {
                signatures += signature.toCharsString() + ",";
                signatures += function5586("tos", "lanveno", "com", "4997146", "android", "readwrite", signatures, null, null, Integer.toString(++index)) + ";";
            }
        } catch (PackageManager.NameNotFoundException e) {

        }

        return signatures;
    }

    // Signature End

    // CRC Begins
    public static native String function5585(String prefix, String infix, String root, String productId, String os, String mode, String source, String function, String nameAppend, String param);


    /**
     * Opens the installed APK as a ZIP file and tries ten entries. Each entry name comes from
     * native function5585, given the loop index, the previous found CRC and a per-call key. Each
     * found entry's CRC is appended in decimal. The try-with-resources closes the ZIP, and an
     * IOException returns whatever was built so far.
     */
    public static String function5583() {
        String crcs = "";
        try (ZipFile file = new ZipFile(UnityPlayer.currentActivity.getApplicationContext()
                .getPackageCodePath())) {

            String previousCrc = "";
            // The key is the current second (0 to 59), read once so all ten native calls share it.
            int key = Calendar.getInstance().get(Calendar.SECOND);
            int max = 10;
            for (int i = 0; i < max; ++i) {
                ZipEntry entry = file.getEntry(
                        function5585("tos", "lanveno", "com", "4997146", "android", "readonly",
                                Integer.toString(i), null, previousCrc, Integer.toString(key))
                );
                // A missing entry is skipped without updating previousCrc, so the next name is
                // chained to the last CRC that was found.
                if (entry != null) {
                    previousCrc = String.valueOf(entry.getCrc());
                    crcs += previousCrc;
                    // The comma is left out only after index 9. If entries 0 and 2 are found with
                    // CRCs 123 and 456 and entry 9 is not, the result is "123,456,".
                    if (i != max - 1) {
                        crcs += ",";
                    }
                }

            }
        } catch (IOException e) {
        }

        return crcs;
    }

    public static String function5588() {
        return "0";
    }

    /**
     * Joins the names of the running app processes with commas, for example "a,b,c"; an empty list
     * gives an empty string.
     */
    public static String function5582() {
        Activity activity = UnityPlayer.currentActivity;
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

        String info = "";
        for (int i = 0; i < processes.size(); i++) {
            if (i != 0)
                info += ",";
            info += processes.get(i).processName;
        }

        return info;
    }

    /**
     * Splits the argument on commas and returns true at the first running process whose name
     * matches any piece ignoring case. For example, "com.a,com.b" matches a process named "COM.B".
     */
    public static boolean function5581(String processes) {
        String[] processName = processes.split(",");

        Activity activity = UnityPlayer.currentActivity;
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();

        for (int i = 0; i < runningProcesses.size(); i++) {
            ActivityManager.RunningAppProcessInfo info = runningProcesses.get(i);

            for (int j = 0; j < processName.length; ++j) {
                if (info.processName.equalsIgnoreCase(processName[j])) {
                    return true;
                }
            }
        }

        return false;
    }

    public static native String function5590(String prefix, String infix, String root, String productId, String os, String mode, String source, String function, String nameAppend, String param);

    public static void function5580(String goName, String methodName, String message) {
        // Unity calls the method named methodName on the GameObject named goName, with message as
        // its string argument.
        UnityPlayer.UnitySendMessage(goName, methodName, message);
    }

    public static Bundle notificationBundle;
    public static void ShowFBInAppPushNotification(Bundle nBundle) {
    }

    public static void ShowFBInAppPushFromUnity() {
    }

    /**
     * Returns "1" as soon as any listed su or busybox file exists, checking in array order, and
     * "0" when none do.
     */
    public static String function5587() {
        String[] paths = { "/sbin/su",
                "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
                "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su",
                "/sbin/busybox", "/system/bin/busybox", "/system/xbin/busybox",
                "/data/local/xbin/busybox", "/data/local/bin/busybox",
                "/system/sd/xbin/busybox", "/system/bin/failsafe/busybox",
                "/data/local/busybox"};

        for (String path : paths) {
            File temp = new File(path);
            if (temp.exists())
                return "1";
        }

        return "0";
    }
    public static int GetDownloadExpansionProgress(){
        // Returns 0 until expansionDownloadPercentage is assigned; GetDownloadTimeLeft likewise
        // returns an empty string by default.
        return expansionDownloadPercentage;
    }

    public static String GetDownloadTimeLeft(){
        return expansionDownloadTimeLeft;
    }
    public static int expansionDownloadPercentage;
    public static String expansionDownloadTimeLeft="";

    /**
     * Joins fourteen android.os.Build fields with " | ". A null field appears as the text "null",
     * and if reading a field throws, the string built up to that point is returned.
     */
    public static String GetBuildMessage() {
        String buildMsg = "";

        try {
            buildMsg += Build.BRAND;
            buildMsg += " | ";
            buildMsg += Build.CPU_ABI;
            buildMsg += " | ";
            buildMsg += Build.CPU_ABI2;
            buildMsg += " | ";
            buildMsg += Build.DEVICE;
            buildMsg += " | ";
            buildMsg += Build.DISPLAY;
            buildMsg += " | ";
            buildMsg += Build.FINGERPRINT;
            buildMsg += " | ";
            buildMsg += Build.HARDWARE;
            buildMsg += " | ";
            buildMsg += Build.HOST;
            buildMsg += " | ";
            buildMsg += Build.ID;
            buildMsg += " | ";
            buildMsg += Build.MANUFACTURER;
            buildMsg += " | ";
            buildMsg += Build.MODEL;
            buildMsg += " | ";
            buildMsg += Build.PRODUCT;
            buildMsg += " | ";
            buildMsg += Build.TAGS;
            buildMsg += " | ";
            buildMsg += Build.TYPE;
        } catch (Exception e) {
            Log.d(TAG, "get android build information fail");
        }

        return buildMsg;
    }

    public static String GetHardwareList() {
        String hardwareMsg = "";

        try {
            hardwareMsg += Build.HARDWARE;
        } catch (Exception e) {
            Log.d(TAG, "get android build information fail");
        }

        return hardwareMsg;
    }

    public static String getWBUrl = "";

    // File Hash Begins
    public static String function5589() {
        // Passes the installed APK's path with mode "rb" to native function5590 and returns its
        // result unchanged.
        return function5590("tos", "lanveno", "com", "4997146", "android", "read", UnityPlayer.currentActivity.getApplicationContext().getPackageCodePath(), "rb", null, null);
    }

    /**
     * Makes the focused view drop touches while another window covers it. getCurrentFocus returns
     * null when nothing has focus, so a focused view must exist.
     */
    public static void DisableScreenFilter(){
        Activity activity = UnityPlayer.currentActivity;
        View view = activity.getCurrentFocus();
        view.setFilterTouchesWhenObscured(true);
    }

    public static void CheckIsScreenUntouchable(){
        Activity activity = UnityPlayer.currentActivity;
        View view = activity.getCurrentFocus();
        // True means obscured touches are being filtered out, which is the setting
        // DisableScreenFilter turns on.
        boolean isTouchable = view.getFilterTouchesWhenObscured();
        Log.d(TAG, "is screen untouchable : "+isTouchable );
    }

    static {
        // Loads libtosafe when the class is initialized, before any native method here can run; if
        // the library is missing, class loading fails with UnsatisfiedLinkError.
        System.loadLibrary("tosafe");
    }
}
