/*
 * Hosts a Cordova web app inside a custom layout and exposes native flashlight, brightness,
 * home-screen and banner-ad controls to its JavaScript through an object registered as
 * "injectedObject". onCreate sets the layout, runs Cordova's init (which builds the web view
 * through makeWebView and createViews), opens the camera when the device has one, sets up the
 * banner and then loads the launch URL. Bridge calls switch the torch through the shared camera
 * and its parameters, read or write system brightness settings, and ask for a banner by setting a
 * volatile flag that a main-thread Handler checks every second. The banner follows the activity
 * through pause, resume and destroy, and destroy also releases the camera.
 */
package com.zennorel.simpleflashlight;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.privito.sdk.banner.StandardAd;
import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.BannerSize;
import com.privito.sdk.mediation.ResponseStatus;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class MainActivity extends CordovaActivity {
    /**
     * Static, so it outlives this activity instance; goToHomeScreen sets it to true just before
     * sending the user to the launcher.
     */
    public static boolean goHomeOnStart = false;

    /**
     * Ad unit id passed to every StandardAd built in initAds.
     */
    @NonNull
    private static final String BANNER_ID = "YOUR_BANNER_ID";
    // the executor thread pool
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    // the main context
    public Context context = this;
    //Accessing the camera
    private Camera camera;
    /**
     * Read once in onCreate and reused by each torch call, so flash-mode changes build up on this
     * one object; it stays null on a device without a camera, which hasFlash relies on.
     */
    private Parameters cameraParameters;
    /**
     * Assigned in every branch of the screen-size switch in initAds, so the lifecycle methods
     * below can call it once onCreate has finished.
     */
    private StandardAd standardBannerAd;
    private AdEventCallback adListenerBanner;
    private Handler handler;
    /**
     * Written by JavaScript bridge calls, which run on the WebView's own thread, and read by the
     * Handler poll on the main thread, hence volatile; it holds either "show" or "none".
     */
    private volatile String bannerAdAction = "none";
    private boolean bannerLoaded = false;
    private FrameLayout bannerAdView;
    /**
     * Banner size in dp and its pixel equivalent; initAds fills these for the detected screen
     * size.
     */
    private int adWidth_Pixels;
    private int adHeight_Pixels;
    private float scale;
    private float adWidth_DP;
    private float adHeight_DP;
    private RelativeLayout.LayoutParams viewParams;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //now our own custom stuff
        setContentView(R.layout.main);
        // init builds the web view through makeWebView, which looks up cordovaWebview, so
        // setContentView has to come first or that lookup finds nothing.
        super.init();
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Log.d("NativeActivity", "Device has no camera!");
        } else {
            // The camera is held for the activity's whole life and released in onDestroy.
            camera = Camera.open();
            cameraParameters = camera.getParameters();
        }

        // initialise the amp ads
        initAds();
        // load the launch URL
        loadUrl(launchUrl);
    }

    /**
     * Get the Web View based on the newly added layout element.
     */
    @Override
    protected CordovaWebView makeWebView() {
        // get the webview entry from the layout
        SystemWebView webview = findViewById(R.id.cordovaWebview);
        // setup and add the JsObject as the "injectedObject" interface
        // so that the native java methods can be called from the JS
        webview.addJavascriptInterface(new JsObject(), "injectedObject");
        // pass the webview to the Engine
        return new CordovaWebViewImpl(new SystemWebViewEngine(webview));
    }

    /**
     * Overridden so the web view stays in the layout set in onCreate; it only applies an optional
     * BackgroundColor preference and takes focus.
     */
    @Override
    protected void createViews() {
        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", 0xff000000);
            // Background of activity:
            appView.getView().setBackgroundColor(backgroundColor);
        }

        appView.getView().requestFocusFromTouch();
    }

    // Additional methods to be called from the JS
    public class JsObject {

        @JavascriptInterface
        public void flashLightOn() {
            // Without a camera there is no torch to switch.
            if (camera == null) {
                return;
            }
            // setParameters applies torch mode and startPreview then starts the camera stream;
            // flashLightOff undoes both steps in the same order.
            cameraParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
            camera.setParameters(cameraParameters);
            camera.startPreview();
        }

        @JavascriptInterface
        public void flashLightOff() {
            // Same guard as flashLightOn, so a device without a camera gets a silent no-op.
            if (camera == null) {
                return;
            }
            cameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParameters);
            camera.stopPreview();
        }

        // to HomeScreen
        @JavascriptInterface
        public void goToHomeScreen() {
            // Set before the intent starts, while this activity is still in front.
            goHomeOnStart = true;
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            // NEW_TASK starts the launcher in its own task, which an intent started for the home
            // category needs.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }

        // set screen brightness
        @JavascriptInterface
        public void setScreenBrightnessTo(int screenBrightness) {
            try {
                // The value goes to the system setting unchanged; any exception is logged and
                // swallowed, so JavaScript gets no sign of failure.
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, screenBrightness);
            } catch (Exception e) {
                Log.d("NativeActivity", "Error: " + e);
            }
        }

        @JavascriptInterface
        public int brightnessOnStartAuto() {
            // Returns -1 when the read fails; otherwise SCREEN_BRIGHTNESS_MODE is 0 for manual or
            // 1 for automatic, so JavaScript can test for 1 to learn that auto mode was on.
            int screenBrightnessMode = -1;
            try {
                screenBrightnessMode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            } catch (Exception e) {
                Log.d("NativeActivity", "Error: " + e);
            }
            return screenBrightnessMode;
        }

        // get current brightness
        @JavascriptInterface
        public int getBrightness() {
            // -1 also marks failure here, but only SettingNotFoundException is caught, so any
            // other exception reaches the bridge.
            int currentBrightness = -1;
            try {
                currentBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            } catch (SettingNotFoundException e) {
                Log.d("NativeActivity", "Error: " + e);
            }
            return currentBrightness;
        }

        @JavascriptInterface
        public void brightnessAutoOff() {
            try {
                // Manual mode is what keeps a value written by setScreenBrightnessTo in effect
                // instead of the automatic level.
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            } catch (Exception e) {
                Log.d("NativeActivity", "Error: " + e);
            }
        }

        @JavascriptInterface
        public void brightnessAutoOn() {
            try {
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            } catch (Exception e) {
                Log.d("NativeActivity", "Error: " + e);
            }
        }

        @JavascriptInterface
        public boolean hasFlash() {
            boolean hasFlash;

            // No camera, or a null current flash mode, is taken to mean no flash unit.
            if (cameraParameters == null || cameraParameters.getFlashMode() == null) {
                hasFlash = false;
            } else {

                List<String> flashModes = cameraParameters.getSupportedFlashModes();
                // && binds tighter than ||, so the size check pairs only with the "off" test: a
                // null or empty list, or a single "off" entry, gives false, while ["off", "torch"]
                // gives true.
                if (flashModes == null || flashModes.isEmpty() || flashModes.size() == 1 && flashModes.get(0).equals(Parameters.FLASH_MODE_OFF)) {
                    hasFlash = false;
                } else {
                    hasFlash = true;
                }
            }

            return hasFlash;
        }

        @JavascriptInterface
        public void showPrivitoBanner() {
            // Only sets the flag, because this runs off the UI thread; the main-thread poll in
            // initAds starts the load within about a second.
            bannerAdAction = "show";
        }
    }

    /**
     * Needs the layout from onCreate, since it looks up banner_ad_view; it builds the listener,
     * sizes the banner for the screen and starts the poll.
     */
    public void initAds() {
        // Banner ad listener
        adListenerBanner = new AdEventCallback() {
            @Override
            public void onAdLoaded() {
                Log.d("Ads", "Banner loaded.");
                // The view becomes visible only after an ad has arrived, and showAd runs right
                // after the SDK is told the activity is resumed.
                bannerAdView.setVisibility(View.VISIBLE);
                standardBannerAd.onActivityResumed();
                standardBannerAd.showAd();
            }

            @Override
            public void onAdFailed(@NonNull ResponseStatus responseStatus) {
                Log.d("Ads", "Banner failed. " + responseStatus);
            }

            @Override
            public void onAdOpened() {
                Log.d("Ads", "Banner opened.");
            }

            @Override
            public void onAdClicked() {
                Log.d("Ads", "Banner clicked.");
            }

            @Override
            public void onAdClosed() {
                Log.d("Ads", "Banner closed.");
            }

            @Override
            public void onAdCompleted() {
                Log.d("Ads", "Banner completed.");
            }
        };

        bannerAdView = findViewById(R.id.banner_ad_view);

        // The mask keeps only the size bucket bits of screenLayout, so the switch can compare them
        // directly with the SIZE constants.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        scale = getResources().getDisplayMetrics().density;

        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                Log.d("Ads", "SCREENLAYOUT_SIZE_LARGE");
                standardBannerAd = new StandardAd(this, bannerAdView, BANNER_ID, BannerSize.BANNER_SIZE_320x50, adListenerBanner);
                adWidth_DP = 320;
                adHeight_DP = 50;
                // Adding 0.5f before the int cast rounds to the nearest pixel: at density 1.5, 320
                // dp gives 480.5 → 480 and 50 dp gives 75.5 → 75.
                adWidth_Pixels = (int) (adWidth_DP * scale + 0.5f);
                adHeight_Pixels = (int) (adHeight_DP * scale + 0.5f);
                viewParams = new RelativeLayout.LayoutParams(
                        adWidth_Pixels, adHeight_Pixels);
                // Pins the banner to the bottom centre; RelativeLayout params assume the view's
                // parent is a RelativeLayout.
                viewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                viewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                bannerAdView.setLayoutParams(viewParams);
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                Log.d("Ads", "SCREENLAYOUT_SIZE_NORMAL");
                standardBannerAd = new StandardAd(this, bannerAdView, BANNER_ID, BannerSize.BANNER_SIZE_320x50, adListenerBanner);
                adWidth_DP = 320;
                adHeight_DP = 50;
                adWidth_Pixels = (int) (adWidth_DP * scale + 0.5f);
                adHeight_Pixels = (int) (adHeight_DP * scale + 0.5f);
                viewParams = new RelativeLayout.LayoutParams(
                        adWidth_Pixels, adHeight_Pixels);
                viewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                viewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                bannerAdView.setLayoutParams(viewParams);
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                Log.d("Ads", "SCREENLAYOUT_SIZE_SMALL");
                standardBannerAd = new StandardAd(this, bannerAdView, BANNER_ID, BannerSize.BANNER_SIZE_320x50, adListenerBanner);
                adWidth_DP = 320;
                adHeight_DP = 50;
                adWidth_Pixels = (int) (adWidth_DP * scale + 0.5f);
                adHeight_Pixels = (int) (adHeight_DP * scale + 0.5f);
                viewParams = new RelativeLayout.LayoutParams(
                        adWidth_Pixels, adHeight_Pixels);
                viewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                viewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                bannerAdView.setLayoutParams(viewParams);
                break;
            // Only the XLARGE size gets the 728x90 banner, which at density 2.0 is 1456.5 → 1456 by
            // 180.5 → 180 px.
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                Log.d("Ads", "SCREENLAYOUT_SIZE_XLARGE");
                standardBannerAd = new StandardAd(this, bannerAdView, BANNER_ID, BannerSize.BANNER_SIZE_728x90, adListenerBanner);
                adWidth_DP = 728;
                adHeight_DP = 90;
                adWidth_Pixels = (int) (adWidth_DP * scale + 0.5f);
                adHeight_Pixels = (int) (adHeight_DP * scale + 0.5f);
                viewParams = new RelativeLayout.LayoutParams(
                        adWidth_Pixels, adHeight_Pixels);
                viewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                viewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                bannerAdView.setLayoutParams(viewParams);
                break;
            // Covers SIZE_UNDEFINED and any other value with the same 320x50 banner used for
            // small, normal and large screens.
            default:
                Log.d("NativeActivity", "Screen size is neither large, normal or small");
                standardBannerAd = new StandardAd(this, bannerAdView, BANNER_ID, BannerSize.BANNER_SIZE_320x50, adListenerBanner);
                adWidth_DP = 320;
                adHeight_DP = 50;
                adWidth_Pixels = (int) (adWidth_DP * scale + 0.5f);
                adHeight_Pixels = (int) (adHeight_DP * scale + 0.5f);
                viewParams = new RelativeLayout.LayoutParams(
                        adWidth_Pixels, adHeight_Pixels);
                viewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                viewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                bannerAdView.setLayoutParams(viewParams);
                break;
        }

        // poll every second for a banner request coming from the JS side
        handler = new Handler();
        // The runnable reposts itself every 1000 ms until onDestroy removes it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bannerAdAction == "show") {
                    showBanner();
                    // Reset right after the request, so several JavaScript calls made between two
                    // checks lead to a single load.
                    bannerAdAction = "none";
                }
                handler.postDelayed(this, 1000);
            }
        }, 1000);
    }


    /* ****************  SHOW THE BANNER AD  ******************* */
    // load the banner ad; it is shown once it has been loaded
    public void showBanner() {
        Log.d("NativeActivity", "NATIVE showBanner()");
        // The banner appears only when the listener's onAdLoaded fires; a failed load is just
        // logged and the view stays hidden.
        standardBannerAd.loadAd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key becomes Cordova's "menubutton" document event and is consumed by returning
        // true; the try/catch inside the script keeps an error out of the page if cordova is not
        // ready yet.
        if ((keyCode == KeyEvent.KEYCODE_MENU)) {
            loadUrl("javascript:try{cordova.fireDocumentEvent('menubutton');}catch(e){console.log('MENU event');};");
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to the ad SDK after the web view has been paused.
        standardBannerAd.onActivityPaused();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume so the banner carries on after Cordova resumes.
        standardBannerAd.onActivityResumed();
    }

    @Override
    public void onDestroy() {
        // Releasing the camera lets other apps open it again; it is null on a device without a
        // camera.
        if (camera != null) {
            camera.release();
        }
        // The banner polling stops and the ad is torn down before super.onDestroy, while the
        // activity is still intact.
        handler.removeCallbacksAndMessages(null);
        standardBannerAd.onActivityDestroyed();
        super.onDestroy();
    }

    // get the executor service for running sub-tasks from a main task
    public ExecutorService getThreadPool() {
        // The pool is cached, so threads are created on demand and reused once they go idle.
        return threadPool;
    }

}
