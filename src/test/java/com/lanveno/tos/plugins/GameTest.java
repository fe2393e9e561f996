/*
 * Covers the game's launch and its Unity-facing Portal calls: launch state, push-open logging,
 * deep links, game flags, the touch filter, messages to Unity and the empty test activity. Results
 * are read from logs under fixed tags through Host.logs and Host.unity. Each assertion therefore
 * compares the exact strings that were logged.
 */
package com.lanveno.tos.plugins;

import static com.lanveno.tos.plugins.Host.logs;
import static com.lanveno.tos.plugins.Host.startGame;
import static com.lanveno.tos.plugins.Host.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import com.google.analytics.tracking.android.EasyTracker;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Adds a "push" bundle with one key, which is what LogPushNotificationOpen looks for. The key
     * shows up in the logged message as [campaign].
     */
    private static Intent pushIntent(Intent intent) {
        Bundle push = new Bundle();
        push.putString("campaign", "spring");
        return intent.putExtra("push", push);
    }

    @Test
    public void launchStartsTrackerAndBillingAndRaisesRedeem() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        // The launched activity becomes UnityPlayer.currentActivity, and onCreate stores its
        // tracker in GaTracker.
        assertSame(controller.get(), UnityPlayer.currentActivity);
        assertSame(EasyTracker.getInstance(controller.get()), GaTracker.easyTracker);
        // The billing setup that finishes during launch raises the redeem flag, and
        // resetRedeemCode lowers it again.
        assertTrue(Portal.isRedeemCodeTriggered());
        Portal.resetRedeemCode();
        assertFalse(Portal.isRedeemCodeTriggered());

        // Destroying the activity destroys its billing manager, which ends the client connection.
        controller.destroy();
        assertTrue(logs("BillingClient").contains("endConnection"));
    }

    @Test
    public void pushOpenIsLoggedOnlyWhenThePushStartedTheGame() {
        startGame();
        Portal.FBPushOpenCheck();
        // The default launch intent carries no push bundle, so nothing is logged.
        assertTrue(logs("AppEventsLogger").isEmpty());

        Intent intent = pushIntent(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
        // This second launch, with a push intent, becomes the current activity, and the check
        // reads its intent. Its action is null, as the log shows.
        Robolectric.buildActivity(GameActivity.class, intent).setup();
        Portal.FBPushOpenCheck();
        assertEquals(Arrays.asList("com.lanveno.tos push open [campaign] action null"), logs("AppEventsLogger"));
    }

    @Test
    public void deepLinkIsStoredHandedToUnityAndOpensTheGame() {
        String link = "com.lanveno.tos://gift?code=7";
        Intent view = pushIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // The deep link activity stores the link, hands it to Unity, logs the push open with the
        // VIEW action, starts the game and finishes itself.
        TOSDeepLinkActivity activity = Robolectric.buildActivity(TOSDeepLinkActivity.class, view).setup().get();

        assertEquals(link, Portal.GetStoredDeeplink());
        assertEquals(Arrays.asList("Native_InputListener.OnGetDeepLinkComplete(" + link + ")"), unity());
        assertEquals(Arrays.asList("com.lanveno.tos push open [campaign] action android.intent.action.VIEW"),
                logs("AppEventsLogger"));
        assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deepLinkWithoutDataKeepsTheStoredLink() {
        Portal.ChangeDeeplinkString("earlier");
        // An intent without data keeps the link stored earlier, and Unity is told "deeplinkempty"
        // instead.
        Robolectric.buildActivity(TOSDeepLinkActivity.class, new Intent(Intent.ACTION_VIEW)).setup();
        assertEquals("earlier", Portal.GetStoredDeeplink());
        assertEquals(Arrays.asList("Native_InputListener.OnGetDeepLinkComplete(deeplinkempty)"), unity());
    }

    @Test
    public void gameStateFlagsAreKept() {
        Portal.UpdateGameplay(true);
        assertTrue(GameActivity.isInGamePlay);
        // The binding flag is false, download progress is 0 and the time left is "" when nothing
        // has set them.
        assertFalse(Portal.IsBindingReturn());
        assertEquals(0, Portal.GetDownloadExpansionProgress());
        assertEquals("", Portal.GetDownloadTimeLeft());
    }

    @Test
    public void screenFilterIsSetOnTheFocusedView() {
        GameActivity game = startGame();
        // Filtering starts off. DisableScreenFilter turns it on for the focused view, and
        // CheckIsScreenUntouchable then logs true.
        assertFalse(game.getCurrentFocus().getFilterTouchesWhenObscured());
        Portal.DisableScreenFilter();
        Portal.CheckIsScreenUntouchable();
        assertTrue(game.getCurrentFocus().getFilterTouchesWhenObscured());
        assertEquals(Arrays.asList("is screen untouchable : true"), logs("Portal Message"));
    }

    @Test
    public void messagesReachUnity() {
        Portal.function5580("Shop", "OnOpen", "gems");
        UnityMessage.Send("OnReady");
        // Each message is logged as object.method(argument). UnityMessage.Send uses the
        // NativePlugins object with an empty argument.
        assertEquals(Arrays.asList("Shop.OnOpen(gems)", "NativePlugins.OnReady()"), unity());
    }

    @Test
    public void testActivityShowsNothing() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The test activity adds no view, so its content frame has no children.
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}
