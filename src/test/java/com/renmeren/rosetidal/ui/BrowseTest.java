/*
 * Robolectric UI tests of the browse tabs on a large screen: Featured, Genres, Moods and Rising,
 * each with its menu of modes and its rows of tracks, albums, playlists and videos, plus the View
 * all screen. Shown.signedIn gives a signed-in MainActivity, assertShows checks the texts shown
 * under a view, and MainLooper.idleUntil waits for loads to land. Server settings that make
 * requests fail or split results into pages are applied just before the step whose loading they
 * must affect.
 */
package com.renmeren.rosetidal.ui;

import static com.renmeren.rosetidal.ui.Shown.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.ui.activity.MainActivity;
import com.renmeren.rosetidal.ui.activity.ViewAllActivity;
import com.renmeren.stubs.MainLooper;
import com.renmeren.stubs.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The browse tabs with their modes and rows, and View all of one row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h2400dp-mdpi")
public class BrowseTest {

    @Test
    public void featuredShowsTheRowsOfTheModePickedInTheMenu() {
        MainActivity main = Shown.signedIn();
        View content = main.findViewById(R.id.fragment_container);
        // Each row's heading and View all are followed by its items' titles and artists. Videos
        // also show a duration, such as 04:11.
        assertShows(content, "New Tracks", "View all", "Morning Tide", "Ada Reed", "Paper Moon", "The Lanterns", "Sunward", "Mira Sol",
                "Blue Hour Waltz", "Northbound Quartet", "Night Train", "Northbound Quartet",
                "New Albums", "View all", "Quiet Harbour", "Ada Reed", "Paper Lights", "The Lanterns", "Sunward", "Mira Sol",
                "New PlayLists", "View all", "Evening Calm", "My Drive",
                "New Music Videos", "View all", "04:11", "Morning Tide (Live)", "Ada Reed", "03:32", "Lantern Song", "The Lanterns");

        // Tapping the shown tab opens its menu of modes; picking one reloads the rows.
        main.findViewById(R.id.ll_featured).performClick();
        // The menu view exists before it is filled, so the test waits for a mode name to appear in
        // it.
        View menu = main.findViewById(R.id.cus_sub_menu);
        MainLooper.idleUntil(() -> Shown.texts(menu).contains("Recommended"));
        assertShows(menu, "New", "Recommended");
        // Only the Recommended rows hold Golden Hour, so its appearance shows the reload has
        // landed.
        Shown.click(menu, "Recommended");
        MainLooper.idleUntil(() -> Shown.texts(content).contains("Golden Hour"));
        assertShows(content, "Featured", "Recommended");
        assertShows(content, "New Tracks", "View all", "Salt and Stone", "Ada Reed", "Lantern Song", "The Lanterns", "Golden Hour", "Mira Sol",
                "New Albums", "View all", "Blue Hours", "Northbound Quartet", "New PlayLists", "View all", "Evening Calm");
        // This mode has no video row.
        assertFalse(Shown.texts(content).contains("New Music Videos"));
        // The guide for logged-out users stays hidden under the menu's new layout.
        assertFalse(Shown.texts(main).contains("Log in"));
    }

    @Test
    public void aModeWhoseQueriesAllFailSaysTheListIsEmpty() {
        MainActivity main = Shown.signedIn();
        View content = main.findViewById(R.id.fragment_container);
        View menu = main.findViewById(R.id.cus_sub_menu);
        main.findViewById(R.id.ll_featured).performClick();
        MainLooper.idleUntil(() -> Shown.texts(menu).contains("Recommended"));
        // Set after the menu has loaded, so only the Recommended reload's queries fail.
        Servers.music().limitRequests(0);
        Shown.click(menu, "Recommended");
        // The mode's name is shown once every query has answered.
        MainLooper.idleUntil(() -> Shown.texts(content).contains("Recommended"));
        // When every query fails, the rows area shows the list_empty string.
        assertShows(content, main.getString(R.string.list_empty));
    }

    @Test
    public void genresMoodsAndRisingLoadTheirOwnRows() {
        MainActivity main = Shown.signedIn();
        View content = main.findViewById(R.id.fragment_container);
        View menu = main.findViewById(R.id.cus_sub_menu);

        main.findViewById(R.id.ll_genres).performClick();
        // The wait needs both the tab title and one of the first genre's tracks before the menu
        // and rows are checked.
        MainLooper.idleUntil(() -> Shown.texts(content).contains("Genres") && Shown.texts(content).contains("Night Train"));
        assertShows(menu, "Jazz", "Pop");
        assertShows(content, "Genres", "Jazz");
        assertShows(content, "New Tracks", "View all", "Blue Hour Waltz", "Northbound Quartet", "Night Train", "Northbound Quartet",
                "New Albums", "View all", "Blue Hours", "Northbound Quartet", "New PlayLists", "View all", "Evening Calm");

        // Moods has playlists only.
        main.findViewById(R.id.ll_playlist).performClick();
        MainLooper.idleUntil(() -> Shown.texts(content).contains("Moods") && Shown.texts(content).contains("Evening Calm"));
        assertShows(menu, "Relax", "Drive");
        assertShows(content, "Moods", "Relax");
        assertShows(content, "New PlayLists", "View all", "Evening Calm");
        // Moods shows no track row.
        assertFalse(Shown.texts(content).contains("New Tracks"));

        // Rising has the one mode "new", no menu and no sub-title.
        main.findViewById(R.id.ll_rising).performClick();
        MainLooper.idleUntil(() -> Shown.texts(content).contains("Rising") && Shown.texts(content).contains("Golden Hour"));
        // A zero width shows the mode menu is not laid out for Rising.
        assertEquals(0, menu.getWidth());
        assertShows(content, "Rising");
        assertShows(content, "New Tracks", "View all", "Sunward", "Mira Sol", "Golden Hour", "Mira Sol", "Harbour Lights", "Ada Reed",
                "New Albums", "View all", "Sunward", "Mira Sol");
    }

    @Test
    public void viewAllShowsTheWholeRowAndLoadsTheNextPageOnScroll() {
        MainActivity main = Shown.signedIn();
        // Set before Rising opens, so its row and View all receive the tracks two to a page.
        Servers.music().capPages(2);
        main.findViewById(R.id.ll_rising).performClick();
        View content = main.findViewById(R.id.fragment_container);
        MainLooper.idleUntil(() -> Shown.texts(content).contains("Rising") && Shown.texts(content).contains("Golden Hour"));

        // Two of the row's three tracks came with the first page.
        Shown.click(content, "View all");
        // Shown.open gives the activity that the click started, and it must be ViewAllActivity.
        Activity all = Shown.open();
        assertEquals(ViewAllActivity.class, all.getClass());
        MainLooper.idleUntil(() -> Shown.texts(all).contains("Golden Hour"));
        assertShows(all, "Sunward", "Mira Sol", "Golden Hour", "Mira Sol");

        // Dragging the list must load the next page, which brings the row's third track.
        Shown.drag(all.findViewById(R.id.rv_list));
        MainLooper.idleUntil(() -> Shown.texts(all).contains("Harbour Lights"));
        assertShows(all, "Sunward", "Mira Sol", "Golden Hour", "Mira Sol", "Harbour Lights", "Ada Reed");
    }
}
