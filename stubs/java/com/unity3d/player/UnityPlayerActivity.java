// Stand-in for Unity's activity: it makes itself the current activity and gives the window a
// focused view, where the engine would put its player's view.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerActivity extends Activity {
    private View playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        playerView = new View(this);
        playerView.setFocusable(true);
        playerView.setFocusableInTouchMode(true);
        setContentView(playerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.requestFocus();
    }

    // Robolectric's Activity answers no focus of its own; this asks the window, as Android does.
    @Override
    public View getCurrentFocus() {
        return getWindow().getCurrentFocus();
    }
}
