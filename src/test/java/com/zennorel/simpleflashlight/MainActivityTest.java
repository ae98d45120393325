/*
 * Checks MainActivity under Robolectric: each test calls start to set the camera feature and bring
 * the activity up, then drives it through the JavaScript bridge that the Cordova web view
 * registers as "injectedObject", through key events, or through lifecycle calls on the shared
 * controller. The private fields camera and cameraParameters are read by reflection, so the tests
 * can check the shadow camera's flash mode, preview and release state. The controller field holds
 * the activity from start until the After method destroys it.
 */
package com.zennorel.simpleflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.apache.cordova.engine.SystemWebView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;

    /**
     * The camera feature is set before the activity is built, because setup runs the creation
     * callbacks that read it: with false, the activity ends up with no camera.
     */
    private MainActivity start(boolean hasCamera) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, hasCamera);
        // Kept in the field so that close and tests such as the pause and resume one reach the
        // same activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    // Cordova's page load never finishes here, and its timeout fires later unless the activity is gone.
    @After
    public void close() {
        if (controller != null) {
            controller.close();
        }
    }

    private static SystemWebView webView(MainActivity activity) {
        return activity.findViewById(R.id.cordovaWebview);
    }

    private static MainActivity.JsObject bridge(MainActivity activity) {
        // Returns null if nothing is registered under that name, which is why the first test
        // asserts it is not null.
        return (MainActivity.JsObject) shadowOf(webView(activity)).getJavascriptInterface("injectedObject");
    }

    private static Camera camera(MainActivity activity) {
        // Reads the private field by name, so renaming it in MainActivity breaks these tests at
        // run time, not at compile time.
        return ReflectionHelpers.getField(activity, "camera");
    }

    @Test
    public void startsWithBridgeLaunchPageAndCamera() throws Exception {
        MainActivity activity = start(true);

        assertNotNull(bridge(activity));
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView(activity)).getLastLoadedUrl());
        assertNotNull(camera(activity));
        // Opening throws IOException when an asset is missing, so these two lines fail the test
        // without needing an assertion.
        activity.getAssets().open("www/index.html").close();
        activity.getAssets().open("www/cordova.js").close();
    }

    @Test
    public void torchOnAndOff() {
        MainActivity activity = start(true);
        Camera camera = camera(activity);

        bridge(activity).flashLightOn();
        assertEquals(Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());

        bridge(activity).flashLightOff();
        assertEquals(Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertFalse(shadowOf(camera).isPreviewing());
    }

    @Test
    public void hasFlashOnlyWithAModeBesideOff() {
        MainActivity activity = start(true);
        Parameters parameters = ReflectionHelpers.getField(activity, "cameraParameters");
        assertTrue(bridge(activity).hasFlash());

        // Changes the same Parameters object the activity holds, so hasFlash sees the new modes
        // without the activity restarting.
        shadowOf(parameters).setSupportedFlashModes(Parameters.FLASH_MODE_OFF);
        assertFalse(bridge(activity).hasFlash());

        // With no supported modes the flash mode is gone too.
        shadowOf(parameters).setSupportedFlashModes();
        assertNull(parameters.getFlashMode());
        assertFalse(bridge(activity).hasFlash());
    }

    @Test
    public void brightnessIsMinusOneUntilSet() {
        MainActivity.JsObject bridge = bridge(start(true));
        assertEquals(-1, bridge.getBrightness());

        bridge.setScreenBrightnessTo(120);
        assertEquals(120, bridge.getBrightness());
    }

    @Test
    public void autoBrightnessModeIsMinusOneUntilSet() {
        MainActivity.JsObject bridge = bridge(start(true));
        assertEquals(-1, bridge.brightnessOnStartAuto());

        bridge.brightnessAutoOn();
        assertEquals(1, bridge.brightnessOnStartAuto());
        bridge.brightnessAutoOff();
        assertEquals(0, bridge.brightnessOnStartAuto());
    }

    @Test
    public void goesToHomeScreen() {
        MainActivity activity = start(true);
        // Cleared first, so the final assertion proves that goToHomeScreen sets the static flag.
        MainActivity.goHomeOnStart = false;

        bridge(activity).goToHomeScreen();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
        // Compared with equals, so any flag besides FLAG_ACTIVITY_NEW_TASK fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        assertTrue(MainActivity.goHomeOnStart);
    }

    private static void assertBanner(MainActivity activity, int widthDp, int heightDp) {
        FrameLayout banner = activity.findViewById(R.id.banner_ad_view);
        float density = activity.getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        // Converts dp to pixels and rounds to nearest: at density 2.0, 320 dp gives (int) 640.5 =
        // 640.
        assertEquals((int) (widthDp * density + 0.5f), params.width);
        assertEquals((int) (heightDp * density + 0.5f), params.height);
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.CENTER_HORIZONTAL));
    }

    @Test
    public void bannerRequestedFromThePageLoadsWithinASecond() {
        MainActivity activity = start(true);
        FrameLayout banner = activity.findViewById(R.id.banner_ad_view);
        assertBanner(activity, 320, 50);

        bridge(activity).showPrivitoBanner();
        assertEquals(View.GONE, banner.getVisibility());
        // Moves the paused main looper's clock on by one second and runs the work posted for that
        // time; until then the banner stays GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());
    }

    @Test
    @Config(qualifiers = "xlarge-xhdpi")
    public void bannerIsLargerOnAnXlargeScreen() {
        // The xlarge qualifier selects the 728x90 size, and xhdpi sets density to 2.0, so the
        // banner is expected to be 1456 by 180 pixels.
        assertBanner(start(true), 728, 90);
    }

    @Test
    public void menuKeyFiresMenubuttonAndOtherKeysGoToCordova() {
        MainActivity activity = start(true);
        String menubutton = "javascript:try{cordova.fireDocumentEvent('menubutton');}catch(e){console.log('MENU event');};";

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertEquals(menubutton, shadowOf(webView(activity)).getLastLoadedUrl());

        // A known last URL, so that if it is unchanged after KEYCODE_A, that key made the activity
        // load nothing.
        webView(activity).loadUrl("about:blank");
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals("about:blank", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void runsItsLifecycleWithoutACamera() {
        MainActivity activity = start(false);
        assertNull(camera(activity));
        // Passes as long as pausing and resuming with no camera throw nothing.
        controller.pause().resume();

        assertFalse(bridge(activity).hasFlash());
        // No assertions: the torch calls only have to return without throwing when there is no
        // camera.
        bridge(activity).flashLightOn();
        bridge(activity).flashLightOff();
    }

    @Test
    public void destroyReleasesTheCamera() {
        Camera camera = camera(start(true));
        controller.close();
        // Cleared so that the After method does not close the already destroyed activity a second
        // time.
        controller = null;
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void backgroundColorPreferenceColoursTheWebView() {
        MainActivity activity = start(true);
        assertEquals(0, shadowOf(webView(activity)).getBackgroundColor());

        // Set in Cordova's static preferences before createViews, so the rebuilt views read the
        // new colour.
        org.apache.cordova.Config.getPreferences().set("BackgroundColor", 0xff336699);
        activity.createViews();

        assertEquals(0xff336699, shadowOf(webView(activity)).getBackgroundColor());
    }
}
