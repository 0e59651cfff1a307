package com.renmeren.rosetidal.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.network.FavoritesAPI;
import com.renmeren.rosetidal.network.PlayListAPI;
import com.renmeren.rosetidal.network.data.TidalPlayListItems;
import com.renmeren.rosetidal.ui.activity.MainActivity;
import com.renmeren.stubs.MainLooper;
import com.renmeren.stubs.Servers;
import com.renmeren.stubs.StubSetup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/** Test helper for the screen tests that start from the My tab: opens it, clicks and reads list rows. */
final class Screens {
    private Screens() {
    }

    /** Sets up both replacements and signs the catalogue's user in. */
    static Context signIn() {
        StubSetup.install();
        Servers.signIn(RuntimeEnvironment.getApplication());
        return RuntimeEnvironment.getApplication();
    }

    /** Starts MainActivity (signed in) and opens the My tab; the first mode is loaded. */
    static MainActivity openMyTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ll_my_setting).performClick();
        // Two seconds of clock pass, so the tab change's delayed work runs before the list is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainLooper.idleUntil(() -> myList(activity).getAdapter().getItemCount() > 0);
        return activity;
    }

    /** Picks a mode of the current tab in the side menu and waits for its list. */
    static RecyclerView selectMode(MainActivity activity, int mode) {
        // The mode is a row index in the side menu's list.
        click(activity.findViewById(R.id.cus_sub_menu).findViewById(R.id.rv_list), mode);
        RecyclerView list = myList(activity);
        // If a mode's list stays empty, this wait is never satisfied.
        MainLooper.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    static RecyclerView myList(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.rv_list);
    }

    /** Lays the list out and clicks the row at a position. */
    static void click(RecyclerView list, int position) {
        row(list, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(RecyclerView list, int position) {
        // The first layout gives the list a size so it can scroll, and the second binds the row at
        // its new position. A row that is not laid out has no view holder, and the lookup then
        // fails.
        layout(list);
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void layout(View view) {
        // The list is always 1920 by 1080, whatever the screen qualifiers, so every test lays out
        // the same rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1920, 1080);
    }

    /** The texts of the views with this id in the rows that are laid out, in order. */
    static List<String> texts(RecyclerView list, int id) {
        layout(list);
        List<String> texts = new ArrayList<>();
        // Only rows that are laid out count, so rows below 1080 pixels are missed. Rows with no
        // TextView of that id are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    /** Makes own playlists through the app's PlayListAPI; returns the uuid of the last. */
    static String createPlaylists(String... titles) {
        Context context = RuntimeEnvironment.getApplication();
        List<String> uuids = new ArrayList<>();
        for (String title : titles) {
            // The count uuids must reach once this title is made; for three titles that is 1, then
            // 2, then 3.
            int done = uuids.size() + 1;
            new PlayListAPI().addCreatePlayList(context, title, "", new FavoritesAPI.onCallNetworkListener() {
                @Override
                public void onSuccess(Response response) {
                    uuids.add(((TidalPlayListItems) response.body()).getUuid());
                }

                @Override
                public void onFail() {
                    // Thrown from the callback while the main looper is being idled, which ends
                    // the test.
                    throw new AssertionError("could not create " + title);
                }
            });
            MainLooper.idleUntil(() -> uuids.size() == done);
        }
        // With no titles the list is empty and this get fails.
        return uuids.get(uuids.size() - 1);
    }
}
