/*
 * Checks the search flow that hands the query to the device's own search screen and receives the
 * answer back as a broadcast. A test starts from a signed-in MainActivity through the Shown
 * helpers, clicks search and checks which activity the app starts on the device. The query then
 * arrives as a ROSE_SEARCH_RESULT broadcast, which the screen accepts or ignores by its type
 * extra. Results are read as the texts drawn on screen, in order, and waitFor holds the test until
 * a given text appears. The tall qualifier leaves room for all five result rows to be laid out at
 * once.
 */
package com.renmeren.rosetidal.ui;

import static com.renmeren.rosetidal.ui.Shown.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.ui.activity.MainActivity;
import com.renmeren.rosetidal.ui.activity.SearchActivity;
import com.renmeren.stubs.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Search through the device's search screen, and View all of a search row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h2400dp-mdpi")
public class SearchTest {

    @Test
    public void theDeviceSearchScreenSendsTheQueryAndTheFiveRowsShowItsMatches() {
        MainActivity main = Shown.signedIn();
        main.findViewById(R.id.fragment_container).findViewById(R.id.iv_search).performClick();
        Activity search = Shown.open();
        assertEquals(SearchActivity.class, search.getClass());
        Intent device = Shown.started();
        // The search runs in another package's screen; the type extra tells it which app asked.
        assertEquals("com.renmeren.multiscreen.mybox/com.renmeren.view.RoseSearchActivity", device.getComponent().flattenToString());
        assertEquals("TIDAL", device.getStringExtra("type"));

        // The answer comes back as a broadcast carrying the query with isBack false; with isBack
        // true it closes the search instead, as the next test shows.
        search.sendBroadcast(new Intent("com.renmeren.common.ROSE_SEARCH_RESULT").putExtra("type", "TIDAL").putExtra("query", "e")
                .putExtra("isBack", false));

        // The playlist row's single title is the text the test waits on before it reads the whole
        // screen.
        Shown.waitFor(search, "Evening Calm");
        // Each row shows its header, a View all link and its items; tracks, albums and videos show
        // a title with an artist, and each video has its duration before the title.
        assertShows(search, "Tracks", "View all", "Morning Tide", "Ada Reed", "Salt and Stone", "Ada Reed", "Paper Moon", "The Lanterns",
                "Lantern Song", "The Lanterns", "Golden Hour", "Mira Sol",
                "Albums", "View all", "Quiet Harbour", "Ada Reed", "Paper Lights", "The Lanterns", "Blue Hours", "Northbound Quartet",
                "Artists", "View all", "Ada Reed", "The Lanterns", "Northbound Quartet",
                "PlayLists", "View all", "Evening Calm",
                "Music Videos", "View all", "04:11", "Morning Tide (Live)", "Ada Reed", "03:32", "Lantern Song", "The Lanterns");
    }

    @Test
    public void aResultOfAnotherTypeIsIgnored() {
        Activity search = Shown.search(Shown.signedIn(), "");
        // A query and a back signal typed for another app must neither reach this screen nor close
        // it.
        search.sendBroadcast(new Intent("com.renmeren.common.ROSE_SEARCH_RESULT").putExtra("type", "ROSETUBE").putExtra("query", "hour"));
        search.sendBroadcast(new Intent("com.renmeren.common.ROSE_SEARCH_RESULT").putExtra("type", "ROSETUBE").putExtra("isBack", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Shown.texts(search).contains("hour"));
        assertFalse(search.isFinishing());

        // The same back signal typed TIDAL does finish the screen.
        search.sendBroadcast(new Intent("com.renmeren.common.ROSE_SEARCH_RESULT").putExtra("type", "TIDAL").putExtra("isBack", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.isFinishing());
    }

    @Test
    public void viewAllOfASearchRowPagesByTheQuery() {
        MainActivity main = Shown.signedIn();
        // With this cap, the View all list holds two tracks after opening and four after one drag,
        // so each load adds two.
        Servers.music().capPages(2);
        Activity search = Shown.search(main, "e");
        Shown.waitFor(search, "Salt and Stone");
        // The opened list shows the Tracks row's matches again, fetched by the same query.
        Shown.click(search, "View all");
        Activity all = Shown.open();
        Shown.waitFor(all, "Salt and Stone");
        assertShows(all, "Morning Tide", "Ada Reed", "Salt and Stone", "Ada Reed");

        // Dragging the list to its end loads the next page.
        Shown.drag(all.findViewById(R.id.rv_list));
        Shown.waitFor(all, "Lantern Song");
        assertShows(all, "Morning Tide", "Ada Reed", "Salt and Stone", "Ada Reed", "Paper Moon", "The Lanterns", "Lantern Song", "The Lanterns");
    }
}
