/*
 * Builds the overlay's close icon. It is an ImageView showing the drawable named
 * com_facebook_close, looked up by name in the app package, stretched to fit, padded by 10 px,
 * placed at the right edge of a FrameLayout and sized at 50 dp square.
 */
package com.lanveno.tos.plugins;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class OverlayWebView_CloseButton {

    private ImageView quitImageView;

    public OverlayWebView_CloseButton(Activity activity)
    {
        quitImageView = new ImageView(activity);
        quitImageView.setPadding(10, 10, 10, 10);

        float density = activity.getResources().getDisplayMetrics().density;
        // Retrieve quit button drawable id.
        int resId = activity.getResources().getIdentifier("com_facebook_close", "drawable", activity.getPackageName());
        // If no drawable has that name, getIdentifier returns 0 and getDrawable throws, so
        // construction fails.
        quitImageView.setImageDrawable(activity.getResources().getDrawable(resId));
        quitImageView.setVisibility(View.VISIBLE);
        quitImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;

        // Converts 50 dp to pixels and replaces the WRAP_CONTENT sizes set above; at density 2.0
        // the button is 100 by 100 px.
        layoutParams.width = Math.round(50.0f * density);
        layoutParams.height = Math.round(50.0f * density);
        quitImageView.setLayoutParams(layoutParams);
    }

    public ImageView GetView()
    {
        return quitImageView;
    }

}
