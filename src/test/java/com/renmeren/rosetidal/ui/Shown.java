package com.renmeren.rosetidal.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.ui.activity.MainActivity;
import com.renmeren.stubs.MainLooper;
import com.renmeren.stubs.Servers;
import com.renmeren.stubs.StubSetup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Test helper for the screen tests: signs in, reads what a screen shows, taps as a user. */
public final class Shown {
    private Shown() {
    }

    /** Signs the catalogue's user in and starts the launcher screen, with Featured's first mode loaded. */
    static MainActivity signedIn() {
        // Stubs go in before the sign in and before the activity is built, so both already meet
        // them.
        StubSetup.install();
        Servers.signIn(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View content = main.findViewById(R.id.fragment_container);
        // Featured loads after setup returns. Returning before "New Tracks" shows would hand
        // callers an empty container.
        MainLooper.idleUntil(() -> texts(content).contains("New Tracks"));
        return main;
    }

    /** Opens search from the shown tab's top menu and answers with the query, as the device's search screen does. */
    static Activity search(MainActivity main, String query) {
        main.findViewById(R.id.fragment_container).findViewById(R.id.iv_search).performClick();
        // open() starts the last activity the tap asked for and drops any earlier ones. Starting
        // search then asks for the device's search screen, which the next line drops.
        Activity search = open();
        started(); // the device's search screen, which SearchTest checks
        // This answers as the device does. Without the broadcast, search never gets a query.
        search.sendBroadcast(new Intent("com.renmeren.common.ROSE_SEARCH_RESULT").putExtra("type", "TIDAL").putExtra("query", query));
        return search;
    }

    /** The non-empty texts of the shown TextViews, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view drops its whole subtree, even children marked visible. Only the
        // view's own visibility is checked, not its ancestors'.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so blank labels do not split a row that assertShows looks for.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Fails unless the view shows these texts one after another. */
    static void assertShows(View view, String... row) {
        List<String> texts = texts(view);
        // The texts must be adjacent and in order: ("A","B") matches [X, A, B] but not [A, X, B].
        if (Collections.indexOfSubList(texts, List.of(row)) < 0) throw new AssertionError("expected " + List.of(row) + " in " + texts);
    }

    static void assertShows(Activity activity, String... row) {
        assertShows(activity.getWindow().getDecorView(), row);
    }

    /** Waits until the activity shows all these texts. */
    static void waitFor(Activity activity, String... shown) {
        // Unlike assertShows, order and adjacency do not matter here.
        MainLooper.idleUntil(() -> texts(activity).containsAll(List.of(shown)));
    }

    /** The shown text view under root that reads text, or null. */
    public static TextView find(View root, String text) {
        // isShown also needs every ancestor visible and the view attached to a window. A root
        // under a hidden parent finds nothing.
        if (!root.isShown()) return null;
        // The whole text must match exactly, spans aside; a text that only contains it does not
        // count.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the first shown text as a user would: the text if it takes taps, else its list row. */
    static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("not shown: " + text + " in " + texts(root));
        // If the text takes taps, the loop never runs. Otherwise it climbs to the ancestor sitting
        // directly in a RecyclerView and taps that row. With no such ancestor, the text itself is
        // tapped.
        for (View v = view; !view.isClickable() && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof RecyclerView) {
                view = v;
                break;
            }
        }
        view.performClick();
    }

    static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** A finger drag across a list, horizontal or vertical, towards its end. */
    static void drag(View list) {
        long t = SystemClock.uptimeMillis();
        // The drag starts at the centre and moves 200 px left and up. Either a horizontal or a
        // vertical list then scrolls towards its end.
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - 200, y - 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x - 200, y - 200, 0));
    }

    /** The last activity the app started (earlier ones are dropped), or null. */
    static Intent started() {
        Intent last = null;
        // Each call pops one start, so after draining only newer starts are seen.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) last = i;
        return last;
    }

    /** Starts, as the system would, the activity that the app started last. */
    static Activity open() {
        Intent intent = started();
        if (intent == null) throw new AssertionError("no activity was started");
        try {
            // This needs an explicit intent; an implicit one has no component here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
