/*
 * Abstract base for the Robolectric UI tests. Before each test it starts a MessagesServer with
 * DATA and points GlobalValues.apiMainDomain at it; serve(String) can swap in other data mid-test.
 * Helpers start activities, follow the intents they record, idle the looper until a condition
 * holds, read texts, and imitate taps and clicks. mainActivity() walks the launcher → MainActivity
 * path that most tests start from, and tinydb reads and writes the same preferences the app uses.
 */
package com.evratra;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evratra.activites.FirstActivity;
import com.evratra.activites.MainActivity;
import com.evratra.modals.TinyDB;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import messagesserver.MessagesServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the server stand-in, with data of its own. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Category 1: messages 11 (new), 12, 13; category 2: 21 (new); category 3: 31. */
    static final String DATA = "{\"categories\":[{\"IdCategory\":1,\"Label\":\"حب\"},{\"IdCategory\":2,\"Label\":\"صباح\"},"
            + "{\"IdCategory\":3,\"Label\":\"عيد\"}],"
            + "\"messages\":[{\"IdMessage\":11,\"IdCategory\":1,\"Message\":\"أحبك U+1F60D\",\"IsNew\":true},"
            + "{\"IdMessage\":12,\"IdCategory\":1,\"Message\":\"قلبي\"},{\"IdMessage\":13,\"IdCategory\":1,\"Message\":\"نور\"},"
            + "{\"IdMessage\":21,\"IdCategory\":2,\"Message\":\"صباح الخير\",\"IsNew\":true},"
            + "{\"IdMessage\":31,\"IdCategory\":3,\"Message\":\"عيد سعيد U+1F389\"}]}";

    /**
     * The Robolectric application that every helper here uses as its context.
     */
    Application context = RuntimeEnvironment.getApplication();
    /**
     * Uses the same default preferences as the app, so tests can seed favourites or read counters
     * and stored lists.
     */
    TinyDB tinydb = new TinyDB(context);
    /**
     * Replaced by serve(String). Only the current server is stopped after the test.
     */
    MessagesServer server;

    @Before
    public void serve() throws Exception {
        serve(DATA);
    }

    void serve(String data) throws Exception {
        // Stops the previous server first, so one server runs at a time and later fetches see only
        // the new data.
        if (server != null) {
            server.stop();
        }
        server = new MessagesServer(data);
        GlobalValues.apiMainDomain = server.baseUrl();
    }

    @After
    public void stop() {
        server.stop();
    }

    void offline() {
        // With no active network, InternetConnection.isInternetAvailable returns false. The server
        // itself keeps running.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Idles the main looper until done holds, for at most 5 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // On timeout it returns without an error, leaving the assertion that follows to fail.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup() runs the activity through create, start, resume and becoming visible before
        // returning it.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The activity that from started, as Android would start it. */
    static <T extends Activity> T follow(Activity from, Class<T> activity) {
        // If nothing was started, the intent is null and the call below throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks that the recorded intent names the expected class before that activity is built.
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return start(activity, intent);
    }

    /** The launcher activity fetches, then after 5 s opens MainActivity. */
    MainActivity mainActivity() throws InterruptedException {
        // Starts FirstActivity directly, without a lookup through the manifest.
        FirstActivity first = start(FirstActivity.class, new Intent(context, FirstActivity.class));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // These are the two preference keys the fetches store under.
        waitFor(() -> preferences.contains("categoriesList") && preferences.contains("newMessages"));
        // Advances the clock past the 5 s delay, so the splash records its start of MainActivity.
        shadowOf(getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        return follow(first, MainActivity.class);
    }

    static String text(Activity activity, int id) {
        // The view with this id must be a TextView, otherwise the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        // Gives the text of the most recent toast, or null when none has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of view id in the rows shown ("-" where a row has none), once there are rows. */
    static List<String> rows(RecyclerView list, int id) throws InterruptedException {
        // Only attached children are read, so rows scrolled out of view are not included.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            // Drawer rows without a name view, such as the second row in MainActivityTest, come
            // out as "-".
            texts.add(text == null ? "-" : text.getText().toString());
        }
        return texts;
    }

    /** A finger down and up on the row at position. */
    static void tap(RecyclerView list, int position) throws InterruptedException {
        // Waits until at least position + 1 rows are attached.
        waitFor(() -> list.getChildCount() > position);
        View row = list.getLayoutManager().findViewByPosition(position);
        // The row's left and top are relative to the list, so this is the row's centre in the
        // list's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events share one down time and the up follows 50 ms later, well inside the
        // long-press timeout. GestureDetector therefore reads a single tap, and
        // RecyclerTouchListener calls onClick.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Clicks the first clickable view that shows text, as a finger would. */
    static void click(View root, String text) {
        View view = find(root, text);
        // Climbs to the nearest clickable ancestor, such as the tab or drawer row that wraps the
        // label. If no view shows the text, find returns null and this line throws.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Searches depth-first and matches the whole text exactly, returning the first hit in child
     * order.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
