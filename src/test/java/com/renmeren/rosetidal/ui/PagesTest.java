/*
 * The tests walk the album, playlist, artist and mix pages the way the app reaches them: from a
 * home row, the My tab, search, track info, or the IApiTidalService bridge. Shown.open builds the
 * activity just started, and assertShows compares the page's visible texts in screen order. The
 * tall 2400dp portrait qualifier gives each page room to lay out its sections. Server failures are
 * set up through Servers.music(): limitRequests refuses requests beyond a count, capPages shortens
 * pages, markNotStreamReady drops a track and setOffline refuses everything. myDriveWith adds
 * items through PlayListAPI before opening the playlist, so the paging cases start from a known
 * list.
 */
package com.renmeren.rosetidal.ui;

import static com.renmeren.rosetidal.ui.Shown.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosequeue.IApiTidalService;
import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.network.PlayListAPI;
import com.renmeren.rosetidal.service.TidalApiService;
import com.renmeren.rosetidal.ui.activity.GroupDetailActivity;
import com.renmeren.rosetidal.ui.activity.MainActivity;
import com.renmeren.rosetidal.ui.activity.TidalGotoActivity;
import com.renmeren.rosetidal.ui.activity.TidalPlayerActivity;
import com.renmeren.rosetidal.ui.activity.TrackInfoActivity;
import com.renmeren.stubs.Devices;
import com.renmeren.stubs.MainLooper;
import com.renmeren.stubs.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

/** The album, playlist, artist and mix pages, reached as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h2400dp-mdpi")
public class PagesTest {

    @Test
    public void anAlbumOfARowOpensItsTracksThenMoreAlbumsByTheArtist() {
        // Shown.signedIn gives the first screen after sign-in. Tapping the album's title there
        // starts its detail page.
        Shown.click(Shown.signedIn(), "Quiet Harbour");
        Activity album = Shown.open();
        assertEquals(GroupDetailActivity.class, album.getClass());
        Shown.waitFor(album, "Albums by the artist");
        // The expected texts run from the header through the numbered track rows down to the
        // artist's album section.
        assertShows(album, "Quiet Harbour", "Top Track", "01", "Morning Tide", "Ada Reed", "02", "Salt and Stone", "Ada Reed",
                "03", "Harbour Lights", "Ada Reed", "Albums by the artist", "View all", "Quiet Harbour", "Ada Reed");
    }

    @Test
    public void theMoreButtonOfAnAlbumsFavoriteTrackOffersItAsAFavorite() {
        Shown.click(Shown.signedIn(), "Quiet Harbour");
        Activity album = Shown.open();
        Shown.waitFor(album, "Salt and Stone");
        // The walk climbs from the title's text view up to the first ancestor that holds a more
        // button, which is that track's row.
        View row = Shown.find(album.getWindow().getDecorView(), "Salt and Stone");
        while (row.findViewById(R.id.rl_more) == null) row = (View) row.getParent();
        row.findViewById(R.id.rl_more).performClick();
        // Salt and Stone is a favorite, so the options intent must carry tidal_item_is_favorite
        // set to true.
        assertTrue(Shown.started().getBooleanExtra("tidal_item_is_favorite", false));
    }

    @Test
    public void anAlbumWhoseDetailsFailStillShowsItsTracks() {
        Shown.click(Shown.signedIn(), "Quiet Harbour");
        // The album's tracks are answered, its details are refused.
        Servers.music().limitRequests(1);
        Activity album = Shown.open();
        Shown.waitFor(album, "Harbour Lights");
        assertShows(album, "01", "Morning Tide", "Ada Reed", "02", "Salt and Stone", "Ada Reed", "03", "Harbour Lights", "Ada Reed");
        assertEquals(View.GONE, album.findViewById(R.id.pb_loading).getVisibility());
    }

    @Test
    public void aPlaylistShowsItsItemsInThePickedOrderAndPlaysThemAll() {
        Shown.click(Shown.signedIn(), "My Drive");
        Activity playlist = Shown.open();
        assertEquals(TidalPlayerActivity.class, playlist.getClass());
        Shown.waitFor(playlist, "Sunward");
        // The default is the playlist's custom order with an up arrow. After Alphabetical and Z to
        // A, the arrow turns down and Sunward moves above Salt and Stone.
        assertShows(playlist, "My Drive", "Custom order", "↑", "Salt and Stone", "Ada Reed", "Sunward", "Mira Sol");

        playlist.findViewById(R.id.rl_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View filter = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Shown.click(filter, "Alphabetical");
        Shown.click(filter, "Z to A");
        filter.findViewById(R.id.tv_confirm).performClick();
        Shown.waitFor(playlist, "Alphabetical");
        MainLooper.idleUntil(() -> Shown.texts(playlist).indexOf("Sunward") < Shown.texts(playlist).indexOf("Salt and Stone"));
        assertShows(playlist, "My Drive", "Alphabetical", "↓", "Sunward", "Mira Sol", "Salt and Stone", "Ada Reed");

        // The play service binds the device's queue a second after it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        playlist.findViewById(R.id.iv_play).performClick();
        // Play queues the two tracks in the order shown, so Sunward comes first and the shuffle
        // flag stays 0.
        MainLooper.idleUntil(() -> Devices.queue().mItems.size() == 2);
        assertTrue(Devices.queue().mItems.get(0).mJson.contains("\"title\":\"Sunward\""));
        assertTrue(Devices.queue().mItems.get(1).mJson.contains("\"title\":\"Salt and Stone\""));
        assertEquals(0, Devices.queue().getShuffle());
        // Shuffle sends the whole list again, marked shuffled.
        playlist.findViewById(R.id.iv_play_shuffle).performClick();
        // Shuffle adds both tracks again, making four items, and sets the flag to 1.
        MainLooper.idleUntil(() -> Devices.queue().mItems.size() == 4);
        assertEquals(1, Devices.queue().getShuffle());
    }

    /** Puts these items at the start of My Drive, then opens it from the My tab. */
    private static Activity myDriveWith(String ids) {
        // The list only records that an answer came. The wait goes on once either callback has
        // run, without checking which one.
        List<Boolean> done = new ArrayList<>();
        // ids is a comma-separated list of track or video ids, put at the start of My Drive.
        new PlayListAPI().AddToMyPlayList(RuntimeEnvironment.getApplication(), PlaylistTest.MY_DRIVE, ids, new PlayListAPI.onCallNetworkListener() {
            @Override
            public void onSuccess(Response success) {
                done.add(true);
            }

            @Override
            public void onFail() {
                done.add(false);
            }
        });
        MainLooper.idleUntil(() -> !done.isEmpty());
        MainActivity main = Screens.openMyTab();
        Screens.click(Screens.selectMode(main, 1), 0);
        return Shown.open();
    }

    @Test
    public void aPlaylistPagesOnPastATrackThatCannotStream() {
        Screens.signIn();
        // Pages of two and track 305 marked as not stream-ready. The playlist's five items come in
        // three pages and one of them is dropped.
        Servers.music().capPages(2);
        Servers.music().markNotStreamReady(305);
        // Pages: Morning Tide, Paper Moon | Lantern Song (left out), Salt and Stone | Sunward.
        Activity playlist = myDriveWith("301,304,305");
        RecyclerView list = playlist.findViewById(R.id.rv_list);
        // Each poll lays out and drags the list so that the next page is asked for, until Sunward,
        // the last item, appears.
        MainLooper.idleUntil(() -> {
            Screens.layout(list);
            Shown.drag(list);
            return Shown.texts(playlist).contains("Sunward");
        });
        // Four rows: the five items minus the track that cannot stream.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void playingALongPlaylistKeepsTheTracksAfterAVideoAsTracks() {
        Screens.signIn();
        // Morning Tide fifty times, then the video; the video, Salt and Stone and Sunward come in the second page.
        Activity playlist = myDriveWith(String.join(",", Collections.nCopies(50, "301")) + ",402");
        RecyclerView list = playlist.findViewById(R.id.rv_list);
        MainLooper.idleUntil(() -> list.getAdapter().getItemCount() == 50);
        // The wait of one second lets the service bind the device's queue before play is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        playlist.findViewById(R.id.iv_play).performClick();
        // Play must load the second page too. Item 50 is the video and item 51 is a track again,
        // and the list then shows all 53.
        MainLooper.idleUntil(() -> Devices.queue().mItems.size() == 53);
        assertTrue(Devices.queue().mItems.get(50).mJson.contains("\"type\":\"video\""));
        assertFalse(Devices.queue().mItems.get(51).mJson.contains("\"type\":\"video\""));
        assertEquals(53, list.getAdapter().getItemCount());
    }

    @Test
    public void playingALongPlaylistWhoseNextPageFailsQueuesTheLoadedTracks() {
        Screens.signIn();
        Activity playlist = myDriveWith(String.join(",", Collections.nCopies(50, "301")));
        RecyclerView list = playlist.findViewById(R.id.rv_list);
        MainLooper.idleUntil(() -> list.getAdapter().getItemCount() == 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Every request from here on is refused, so the second page fails and the queue must still
        // get the 50 loaded tracks.
        Servers.music().limitRequests(0);
        playlist.findViewById(R.id.iv_play).performClick();
        MainLooper.idleUntil(() -> Devices.queue().mItems.size() == 50);
    }

    @Test
    public void anArtistOfTheSearchShowsTopTracksAlbumsVideosAndRelatedArtists() {
        // The search for Ada lists the artist, whose page opens as TidalGotoActivity. Section
        // titles such as Releated Artists are checked as the page shows them.
        Activity search = Shown.search(Shown.signedIn(), "Ada");
        Shown.waitFor(search, "Ada Reed");
        Shown.click(search, "Ada Reed");
        Activity artist = Shown.open();
        assertEquals(TidalGotoActivity.class, artist.getClass());
        Shown.waitFor(artist, "Releated Artists");
        assertShows(artist, "Top Track", "View all", "Morning Tide", "Ada Reed", "Salt and Stone", "Ada Reed", "Harbour Lights", "Ada Reed",
                "More Albums by album", "View all", "Quiet Harbour", "Ada Reed",
                "Videos", "View all", "04:11", "Morning Tide (Live)", "Ada Reed",
                "Releated Artists", "View all", "The Lanterns", "Mira Sol", "Northbound Quartet");
    }

    @Test
    public void trackInfoGoesToTheAlbumOfTheTrack() {
        Shown.signedIn();
        // The track_id extra 302 is Salt and Stone. Go to album then opens its album, Quiet
        // Harbour.
        Activity info = Robolectric.buildActivity(TrackInfoActivity.class, new Intent().putExtra("track_id", "302")).setup().get();
        Shown.waitFor(info, "Go to album", "Go to artist");
        Shown.click(info, "Go to album");
        info.findViewById(R.id.tv_apply_btn).performClick();
        Activity album = Shown.open();
        assertEquals(GroupDetailActivity.class, album.getClass());
        Shown.waitFor(album, "Albums by the artist");
        assertShows(album, "Quiet Harbour", "Top Track", "01", "Morning Tide", "Ada Reed", "02", "Salt and Stone", "Ada Reed",
                "03", "Harbour Lights", "Ada Reed");
    }

    @Test
    public void trackInfoOfATrackWithSeveralArtistsAsksWhichArtistToGoTo() {
        Shown.signedIn();
        // Track 310 has two artists, so Go to artist opens a chooser dialog instead of a page.
        Activity info = Robolectric.buildActivity(TrackInfoActivity.class, new Intent().putExtra("track_id", "310")).setup().get();
        Shown.waitFor(info, "Go to artist");
        Shown.click(info, "Go to artist");
        info.findViewById(R.id.tv_apply_btn).performClick();
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        assertShows(chooser, "Artists", "Northbound Quartet", "Mira Sol");
        Shown.click(chooser, "Mira Sol");
        chooser.findViewById(R.id.tv_apply_btn).performClick();
        Activity artist = Shown.open();
        assertEquals(TidalGotoActivity.class, artist.getClass());
        Shown.waitFor(artist, "Top Track");
        // The first check finds the chosen artist's name on the page, the second the top-track
        // section with its rows.
        assertShows(artist, "Mira Sol");
        assertShows(artist, "Top Track", "View all", "Sunward", "Mira Sol", "Golden Hour", "Mira Sol");
    }

    @Test
    public void mixAndVideoMixOpenThroughTheApiBridge() throws Exception {
        Shown.signedIn();
        // The service is created and bound directly. Stub.asInterface wraps the binder from onBind
        // so the bridge can be called like a client would.
        IApiTidalService api = IApiTidalService.Stub.asInterface(Robolectric.buildService(TidalApiService.class).create().get().onBind(new Intent()));

        // getMoveInApp takes the page type and a JSON object with the id and title, and starts the
        // matching page.
        api.getMoveInApp("MIX", "{\"id\":\"0000mix0track01\",\"title\":\"My Mix 1\"}");
        Activity mix = Shown.open();
        Shown.waitFor(mix, "Blue Hour Waltz");
        assertShows(mix, "Morning Tide", "Ada Reed", "Paper Moon", "The Lanterns", "Sunward", "Mira Sol", "Blue Hour Waltz", "Northbound Quartet");


        api.getMoveInApp("VIDEO_MIX", "{\"id\":\"0000mix0video01\",\"title\":\"My Video Mix\"}");
        Activity videos = Shown.open();
        Shown.waitFor(videos, "Lantern Song");
        assertShows(videos, "Morning Tide (Live)", "Ada Reed", "Lantern Song", "The Lanterns");
    }

    @Test
    public void theMoreButtonOfAMixWhoseTracksFailedOpensNothing() throws Exception {
        Shown.signedIn();
        IApiTidalService api = IApiTidalService.Stub.asInterface(Robolectric.buildService(TidalApiService.class).create().get().onBind(new Intent()));
        // With the server offline the mix's tracks fail. Its more button must then start no
        // activity.
        Servers.music().setOffline(true);
        api.getMoveInApp("MIX", "{\"id\":\"0000mix0track01\",\"title\":\"My Mix 1\"}");
        Shown.open().findViewById(R.id.rl_more).performClick();
        assertNull(Shown.started());
    }
}
