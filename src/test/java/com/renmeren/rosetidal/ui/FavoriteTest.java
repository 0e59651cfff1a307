package com.renmeren.rosetidal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.RoseApp;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.ui.activity.GroupDetailActivity;
import com.renmeren.rosetidal.ui.activity.MainActivity;
import com.renmeren.stubs.Devices;
import com.renmeren.stubs.MainLooper;
import com.renmeren.stubs.RoseWareSharedProviderStandIn;
import com.renmeren.stubs.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Objects;

/** Star ratings go to the member server; but for mixes, a rating also sets the service's favorite. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FavoriteTest {

    /**
     * Indexed by star count, so tap() only accepts 0 to 3; the heart image for a count is
     * HEARTS[count].
     */
    private static final int[] HEARTS = {R.drawable.heart_ico_0, R.drawable.heart_ico_1, R.drawable.heart_ico_2, R.drawable.heart_ico_3};

    /** The album Quiet Harbour (201, a favorite) opened from the My tab; returns its heart. */
    private static View quietHarbourHeart() {
        Screens.signIn();
        MainActivity main = Screens.openMyTab();
        Screens.click(Screens.selectMode(main, 2), 0);
        // Robolectric records the started intent instead of launching it, so the album screen is
        // built from that intent to get its extras.
        Activity album = Robolectric.buildActivity(GroupDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View heart = album.findViewById(R.id.iv_fav);
        // The heart shows its count once the member server has answered the album's rating.
        MainLooper.idleUntil(() -> heart.getBackground() != null);
        return heart;
    }

    /** The app's double-tap guards read the wall clock: one second has to pass between taps. */
    static void pastClickGuard() {
        try {
            // One millisecond past the second, so a guard that wants more than a full second also
            // lets the tap through.
            Thread.sleep(1001);
        } catch (InterruptedException e) {
            // An interrupted wait fails the test rather than tapping inside the guard.
            throw new AssertionError(e);
        }
    }

    /**
     * Taps after the view's one-second guard, waits until the member server has the rating and the
     * header's progress bar is gone again, and checks the heart shown.
     */
    private static void tap(View heart, int stars) {
        pastClickGuard();
        heart.performClick();
        View progress = heart.getRootView().findViewById(R.id.cus_thumbnail).findViewById(R.id.pb_loading);
        // The star is null until the first rating, hence Objects.equals. Waiting for the progress
        // bar as well keeps the next tap from landing while a request is still running.
        MainLooper.idleUntil(() -> Objects.equals(stars, Servers.member().star("ALBUM", "201")) && progress.getVisibility() == View.GONE);
        assertEquals(HEARTS[stars], shadowOf(heart.getBackground()).getCreatedFromResId());
    }

    @Test
    public void anAlbumsStarsCycleAndItsFavoriteFollows() {
        View heart = quietHarbourHeart();
        // 1, 2, 3: every nonzero count leaves the album a favorite.
        for (int stars = 1; stars <= 3; stars++) tap(heart, stars);
        assertTrue(RoseApp.isFavorite(TidalModeItem.TYPE.ALBUM, "201"));

        // After 3 the cycle comes back to 0, and a zero rating takes the album out of the music
        // service's favorites.
        tap(heart, 0);
        MainLooper.idleUntil(() -> !Servers.music().favorites("ALBUM").contains("201"));
        assertFalse(RoseApp.isFavorite(TidalModeItem.TYPE.ALBUM, "201"));

        tap(heart, 1);
        MainLooper.idleUntil(() -> Servers.music().favorites("ALBUM").contains("201"));
        assertTrue(RoseApp.isFavorite(TidalModeItem.TYPE.ALBUM, "201"));
    }

    @Test
    public void withoutAMemberLoginRatingsChangeNothing() {
        View heart = quietHarbourHeart();
        // Cleared only after the heart has loaded, so the album's rating was read while still
        // logged in.
        RoseWareSharedProviderStandIn.VALUES.put("rose_email", "");
        pastClickGuard();
        heart.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(heart.getContext().getString(R.string.rose_logout_function_not_support), ShadowToast.getTextOfLatestToast());
        // The tap reached neither server: no rating, and the album stays a favorite.
        assertNull(Servers.member().star("ALBUM", "201"));
        assertTrue(Servers.music().favorites("ALBUM").contains("201"));
    }

    @Test
    public void theCurrentTracksStarsFollowTheKeyAndTheBinder() throws Exception {
        Screens.signIn();
        MainActivity main = Screens.openMyTab();
        Screens.click(Screens.selectMode(main, 3), 0);
        // Once playing, the service reads the track's stars and tells the screens.
        MainLooper.idleUntil(() -> shadowOf(main.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.renmeren.rosetidal.favorite_state_change".equals(i.getAction())));

        // The first key press rates the current track (302) one star.
        main.sendBroadcast(new Intent("com.renmeren.play.fav.togglepause").putExtra("play_type", "TIDAL"));
        MainLooper.idleUntil(() -> Objects.equals(1, Servers.member().star("TRACK", "302")));
        pastClickGuard();
        // The service's own call takes the next step, 2 stars, and also adds the track to the
        // music service's favorites.
        MainActivity.mService.setFavorite();
        MainLooper.idleUntil(() -> Objects.equals(2, Servers.member().star("TRACK", "302")));
        assertTrue(Servers.music().favorites("TRACK").contains("302"));
    }
}
