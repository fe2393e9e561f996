// The README's start: it does Unity's part and no more. It launches GameActivity under Robolectric,
// makes a few Portal calls as Unity's scripts do, and prints what Unity receives.
package com.lanveno.tos.example;

import android.app.Activity;

import com.lanveno.tos.plugins.GameActivity;
import com.lanveno.tos.plugins.MainWebViewActivity;
import com.lanveno.tos.plugins.OverlayWebView;
import com.lanveno.tos.plugins.Portal;
import com.lanveno.tos.plugins.TOSDeepLinkActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

public class StartGame {
    public static void main(String[] args) {
        // Runs the nested Game class through JUnit, so that the RobolectricTestRunner named on it
        // sets up the Android environment that a plain main method does not have.
        Result result = JUnitCore.runClasses(Game.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only when every test passed and 1 otherwise, so a calling script can
        // tell the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Game {
        @Test
        public void play() {
            // setup() drives the activity through create, start and resume, so
            // GameActivity.onCreate has already made its tracker and billing manager before the
            // Portal calls below.
            Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            System.out.println("Unity asks isRedeemCodeTriggered: " + Portal.isRedeemCodeTriggered());
            System.out.println("Unity asks GetBuildMessage: " + Portal.GetBuildMessage());

            TOSDeepLinkActivity.GetDeepLink("");
            OverlayWebView.Show("https://example.com/notice");
            OverlayWebView.Dismiss();
            Portal.OpenUrl("https://example.com/news");
            // Robolectric records the activity that Portal.OpenUrl asks to start but does not
            // start it, so the recorded intent is taken from the game's shadow and the page is
            // built from it by hand, then left with the back key.
            Activity page = Robolectric.buildActivity(MainWebViewActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
            page.onBackPressed();
            System.out.println("Unity asks GetUrl: " + Portal.GetUrl());

            // What the plugins send to Unity is read back from the log under the "UnityPlayer"
            // tag, the same tag that Host.unity reads in the tests.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
                System.out.println("Unity receives " + item.msg);
            }
        }
    }
}
