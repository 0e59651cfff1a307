/*
 * Drives MainActivity in Robolectric through the logged-out guide, the login screen's dialog and
 * the settings' log-out, checking what each step stores in SharedPrefManager and what the screen
 * then shows. setUp installs the stubs before any activity is built, and the tests wait on the
 * main looper with MainLooper.idleUntil because login, loading and log-out finish later.
 * Robolectric does not launch started activities by itself, so the tests take the started intent
 * from the application's shadow and then build the activity or deliver the intent themselves.
 */
package com.renmeren.rosetidal.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.service.TidalMediaPlayService;
import com.renmeren.rosetidal.ui.Shown;
import com.renmeren.rosetidal.utils.Utils;
import com.renmeren.stubs.MainLooper;
import com.renmeren.stubs.Servers;
import com.renmeren.stubs.StubSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, log in and log out, through MainActivity's guide and tabs as a user goes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LoginTest {
    // The data file's user (stubs/catalogue.json).
    private static final String USER = "listener@example.com";
    /**
     * Together with USER this signs in; the failure test uses "wrong" instead and expects the
     * failure toast.
     */
    private static final String PASSWORD = "harbour-42";
    /**
     * Both flags must be on the intent the login sends back to MainActivity.
     */
    private static final int FLAGS = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;

    private Application mApp;

    @Before
    public void setUp() {
        // Runs before any activity or SharedPrefManager call, so those calls reach the stubs.
        StubSetup.install();
        mApp = RuntimeEnvironment.getApplication();
    }

    @Test
    public void launchShowsTheGuideLoggedOutAndFeaturedLoggedIn() {
        // With no sign-in, the first launch shows the guide with its log in and home buttons
        // instead of the tabs.
        View guide = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.ll_user_guide);
        assertTrue(guide.isShown());
        assertTrue(guide.findViewById(R.id.tv_login).isShown());
        assertTrue(guide.findViewById(R.id.iv_home).isShown());

        // Signs in before a fresh activity is built, so this second launch takes the logged-in
        // path.
        Servers.signIn(mApp);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTabsShown(main);
        // The featured rows load later, so the check waits on the container's shown texts instead
        // of asserting at once.
        View featured = main.findViewById(R.id.fragment_container);
        // Tracks and an album of the catalogue's featured "New" rows.
        MainLooper.idleUntil(() -> Shown.find(featured, "Morning Tide") != null && Shown.find(featured, "Quiet Harbour") != null);
    }

    @Test
    public void logInFromTheGuideStoresTheSessionAndShowsTheTabs() {
        // Kept as a controller and not just the activity, so the intent the login sends back can
        // be delivered with newIntent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        enter(openLoginDialog(main.get()), USER, PASSWORD);

        // The login answers later, and the intent started back to MainActivity marks its end, so
        // the stored session is read only after it appears.
        MainLooper.idleUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        Intent back = shadowOf(mApp).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The mask checks that both flags are set and ignores any others; an intent with CLEAR_TOP
        // alone gives CLEAR_TOP & FLAGS, which is not FLAGS, and fails.
        assertEquals(FLAGS, back.getFlags() & FLAGS);
        // The stored session id is expected to be "session-" followed by the stored authorization
        // token.
        assertEquals("session-" + SharedPrefManager.getTidalAuthorizationToken(mApp), SharedPrefManager.getUserSessionId(mApp));
        assertEquals(190001, SharedPrefManager.getUserId(mApp));
        assertEquals("US", SharedPrefManager.getUserCountryCode(mApp));
        assertEquals(2, SharedPrefManager.getSoundQuality(mApp)); // LOSSLESS

        // Delivering the intent to the same activity, as SINGLE_TOP does, switches it from the
        // guide to the tabs.
        main.newIntent(back);
        assertTabsShown(main.get());
    }

    @Test
    public void wrongPasswordKeepsTheGuideAndShowsTheFailure() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        enter(openLoginDialog(main), USER, "wrong");

        // The toast is the only sign of the failed answer, so the test waits for it before
        // checking that nothing was stored or started.
        MainLooper.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(mApp.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.isTidalLogin(mApp));
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertTrue(main.findViewById(R.id.ll_user_guide).isShown());
    }

    @Test
    public void logOutFromTheSettingsClearsTheSessionAndShowsTheGuide() {
        Servers.signIn(mApp);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Opens the sub-menu; its settings entry appears later, hence the wait below.
        main.get().findViewById(R.id.ll_my_setting).performClick();
        View menu = main.get().findViewById(R.id.cus_sub_menu);
        String settings = mApp.getString(R.string.user_setting_title);
        // The entry is found by its text and its parent row is clicked, because the row takes the
        // tap.
        MainLooper.idleUntil(() -> Shown.find(menu, settings) != null);
        ((View) Shown.find(menu, settings).getParent()).performClick();
        // rl_login is looked up again on every poll, since the settings page may not exist yet and
        // the lookup gives null until it does.
        MainLooper.idleUntil(() -> main.get().findViewById(R.id.rl_login) != null && main.get().findViewById(R.id.rl_login).isShown());

        main.get().findViewById(R.id.rl_login).performClick();
        // Log-out asks for confirmation in a dialog, and tv_ok_dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_dialog).performClick();
        MainLooper.idleUntil(() -> !Utils.isTidalLogin(mApp));
        // After log-out the user id reads 0, and the session id and refresh token read as empty
        // strings.
        assertEquals(0, SharedPrefManager.getUserId(mApp));
        assertEquals("", SharedPrefManager.getUserSessionId(mApp));
        assertEquals("", SharedPrefManager.getTidalRefreshToken(mApp));
        // At least one of the broadcasts sent so far must be an account-state change with
        // TIDAL_IS_LOGOUT true; the false default means a missing extra does not pass.
        assertTrue(shadowOf(mApp).getBroadcastIntents().stream().anyMatch(i -> "com.renmeren.rosetidal.track_account_state_change".equals(i.getAction())
                && i.getBooleanExtra(TidalMediaPlayService.TIDAL_IS_LOGOUT, false)));

        // The app asks the device to bring its main screen to the front; the device does so.
        MainLooper.idleUntil(() -> shadowOf(mApp).getBroadcastIntents().stream()
                .anyMatch(i -> "com.renmeren.rosetidal.ACTION_SHOW_TIDAL_MAIN_ACTIVITY".equals(i.getAction())));
        // Delivering a plain MainActivity intent plays the device's part, and the activity then
        // shows the logged-out layout.
        main.newIntent(new Intent(mApp, MainActivity.class));
        assertTrue(main.get().findViewById(R.id.ll_user_guide).isShown());
        assertFalse(main.get().findViewById(R.id.fragment_container).isShown());
    }

    /** Taps the guide's log in, starts the login screen it asked for and returns its dialog. */
    private Dialog openLoginDialog(MainActivity main) {
        // The guide's log in starts TidalLoginActivity, and its intent is checked before the
        // activity is built from it.
        main.findViewById(R.id.ll_user_guide).findViewById(R.id.tv_login).performClick();
        Intent login = shadowOf(mApp).getNextStartedActivity();
        assertEquals(TidalLoginActivity.class.getName(), login.getComponent().getClassName());
        // Building the login activity with that intent shows its dialog, which ShadowDialog
        // records as the latest.
        Robolectric.buildActivity(TidalLoginActivity.class, login).setup();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Fills both fields before tapping apply, so the login reads both values.
     */
    private static void enter(Dialog dialog, String name, String password) {
        ((EditText) dialog.findViewById(R.id.edit_name_edittext)).setText(name);
        ((EditText) dialog.findViewById(R.id.edit_password_edittext)).setText(password);
        dialog.findViewById(R.id.tv_apply_btn).performClick();
    }

    /**
     * The logged-in layout: guide hidden, fragment container shown and the featured tab selected.
     */
    private static void assertTabsShown(MainActivity main) {
        assertFalse(main.findViewById(R.id.ll_user_guide).isShown());
        assertTrue(main.findViewById(R.id.fragment_container).isShown());
        assertTrue(main.findViewById(R.id.ll_featured).isSelected());
    }
}
