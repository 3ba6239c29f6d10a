/*
 * Drives the launcher screen under Robolectric through the first-launch policy dialog, its agree
 * and disagree buttons, the permission request and the delayed jump to MainActivity, checking the
 * stored consent flag along the way. Each test launches through the package's launch intent, picks
 * up the latest shown dialog and advances the paused main looper by hand, so delays are checked
 * without real waiting.
 */
package com.android.xstone.chengyuv3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.xstone.chengyuv3.ui.activity.MainActivity;
import com.android.xstone.chengyuv3.ui.activity.SplashActivity;
import com.android.xstone.chengyuv3.ui.dialog.LaunchPolicyDialog;
import com.android.xstone.chengyuv3.utils.FastClickUtil;
import com.android.xstone.chengyuv3.utils.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Granted up front in the tests that take the granted path, and named in the simulated denial
     * answer, whose three results follow this same order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetLastTap() throws Exception {
        // FastClickUtil's last tap is static and outlives the previous test.
        Field last = FastClickUtil.class.getDeclaredField("sLastClickTime");
        // setLong(null, ...) because the field is static; 0 is the value isFastClick treats as no
        // earlier tap, so the first click in each test goes through.
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    private Activity launch() {
        // Resolving the launcher intent checks that the manifest makes SplashActivity the entry
        // point, not merely that the class can be started.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so anything shown during startup already exists
        // when this returns.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private LaunchPolicyDialog policyDialog() {
        // The latest dialog shown anywhere in the app; null when none was shown, and the cast
        // fails if it is some other kind of dialog.
        return (LaunchPolicyDialog) ShadowDialog.getLatestDialog();
    }

    private boolean lookClause() {
        // Read from the same preferences the app uses; false when the key was never written.
        return SharedPreferencesUtil.getInstance().getBoolean("config_look_clause", false);
    }

    private static void idle(long millis) {
        // Moves the paused main looper's clock forward and runs everything due by then, so posted
        // delays fire at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void assertMainOpensAfterTwoSeconds(Activity splash) {
        // Splitting the 2000 ms as 1900 then 100 pins the delay: nothing is finishing at 1.9 s,
        // while by 2.0 s MainActivity has started and the splash is finishing.
        idle(1900);
        assertFalse(splash.isFinishing());
        idle(100);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launcherStartsSplashThenMainOnceAgreedAndGranted() {
        // With every permission already held the request needs no system prompt, so only the agree
        // tap stands between launch and the two-second wait.
        shadowOf(app).grantPermissions(PERMISSIONS);
        Activity splash = launch();
        policyDialog().findViewById(R.id.launch_dialog_agree).performClick();
        assertMainOpensAfterTwoSeconds(splash);
    }

    @Test
    public void firstLaunchShowsModalPolicyPage() throws Exception {
        launch();
        LaunchPolicyDialog dialog = policyDialog();
        assertTrue(dialog.isShowing());
        // Taps outside must not dismiss the page, so the user has to choose one of the buttons.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        WebView webView = dialog.findViewById(R.id.launch_dialog_wv);
        assertEquals("file:///android_asset/launch_policy_guidance.html", shadowOf(webView).getLastLoadedUrl());
        // Opening the asset proves the page the WebView loads is packaged; open throws if it is
        // absent.
        app.getAssets().open("launch_policy_guidance.html").close();
    }

    @Test
    public void mailtoLinkGoesToSystemAndWebLinkStays() {
        launch();
        WebView webView = policyDialog().findViewById(R.id.launch_dialog_wv);
        // These results match WebViewUtil.onShouldOverrideUrlLoading: https returns false and
        // starts nothing, while mailto returns true and sends an ACTION_VIEW intent with the
        // new-task flag, which the start needs because it comes from the application context
        // rather than an activity.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:privacy@example.com"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("mailto:privacy@example.com", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void agreeStoresFlagAndOpensMainEvenWhenPermissionsDenied() {
        Activity splash = launch();
        policyDialog().findViewById(R.id.launch_dialog_agree).performClick();
        // Agreeing stores the flag before any permission answer arrives and closes the dialog.
        assertTrue(lookClause());
        assertFalse(policyDialog().isShowing());

        // Here the permissions are not held, so the request reaches the system as an
        // ACTION_REQUEST_PERMISSIONS intent started for result, which the test answers itself.
        Intent request = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // Each permission comes back DENIED, in the same order; the test still expects
        // MainActivity after the delay.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{
                        PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                        PackageManager.PERMISSION_DENIED});
        // The shadow routes this answer back to the activity as the permission result.
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, answer);
        assertMainOpensAfterTwoSeconds(splash);
    }

    @Test
    public void disagreeExitsAndNextLaunchAsksAgain() {
        // A second open screen shows that disagreeing finishes every open activity, not only the
        // splash.
        Activity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity splash = launch();
        LaunchPolicyDialog dialog = policyDialog();
        dialog.findViewById(R.id.launch_dialog_disagree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        assertTrue(other.isFinishing());
        assertFalse(lookClause());
        // Even after the full two-second delay nothing is started, so the delayed jump must not
        // run after a refusal.
        idle(2000);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The flag stayed false, so a fresh launch asks again with a new dialog.
        launch();
        assertNotSame(dialog, policyDialog());
        assertTrue(policyDialog().isShowing());
    }

    @Test
    public void laterLaunchSkipsDialogAndOpensMain() {
        // Stored consent plus held permissions model a later launch; no dialog is expected at all.
        SharedPreferencesUtil.getInstance().putBoolean("config_look_clause", true);
        shadowOf(app).grantPermissions(PERMISSIONS);
        Activity splash = launch();
        assertNull(policyDialog());
        assertMainOpensAfterTwoSeconds(splash);
    }

    @Test
    public void doubleTapFiresListenerOnce() {
        int[] calls = new int[1];
        // The listener counts calls from either button.
        LaunchPolicyDialog dialog = new LaunchPolicyDialog(launch()).setListener(agree -> calls[0]++);
        dialog.show();
        dialog.findViewById(R.id.launch_dialog_agree).performClick();
        // FastClickUtil's gate is static and shared, so this tap on the other button is swallowed
        // too.
        dialog.findViewById(R.id.launch_dialog_disagree).performClick();
        assertEquals(1, calls[0]);
        // The gap now equals MIN_CLICK_DELAY_TIME rather than being less, so the next tap is let
        // through.
        idle(500);
        dialog.findViewById(R.id.launch_dialog_disagree).performClick();
        assertEquals(2, calls[0]);
    }


    @Test
    public void bindingNeedsEveryViewAndUnbindsOnce() {
        launch();
        LaunchPolicyDialog dialog = policyDialog();
        // Binding against an empty layout throws because the dialog's bound views are required and
        // none are found there.
        assertThrows(IllegalStateException.class, () -> ButterKnife.bind(dialog, new FrameLayout(app)));
        Unbinder unbinder = ButterKnife.bind(dialog);
        unbinder.unbind();
        // The unbinder clears its target on the first unbind, so a second one throws.
        assertThrows(IllegalStateException.class, unbinder::unbind);
    }
}
