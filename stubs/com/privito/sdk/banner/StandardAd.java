// Stand-in for the ad SDK's banner, which no registry serves: it loads no ad from any network,
// it puts a plain placeholder into its container and reports it loaded. Only the members that
// MainActivity calls.
package com.privito.sdk.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.BannerSize;

public class StandardAd {
    private final Context context;
    private final FrameLayout container;
    private final AdEventCallback callback;

    public StandardAd(Context context, FrameLayout container, String bannerId, BannerSize size, AdEventCallback callback) {
        this.context = context;
        this.container = container;
        this.callback = callback;
    }

    public void loadAd() {
        TextView placeholder = new TextView(context);
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.YELLOW);
        container.removeAllViews();
        container.addView(placeholder, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        callback.onAdLoaded();
    }

    public void showAd() {
    }

    public void onActivityResumed() {
    }

    public void onActivityPaused() {
    }

    public void onActivityDestroyed() {
    }
}
