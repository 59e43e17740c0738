/*
 * Runs the real start-up path once and prints what MainActivity displays, without asserting
 * anything. GlobalValues.apiMainDomain is pointed at a local MessagesServer loaded with the sample
 * JSON. The test then launches whatever activity the manifest names as launcher and waits for both
 * fetched lists to reach the default preferences. Next it advances the main looper past the splash
 * delay and starts the activity the splash requested. The output lists the drawer items with their
 * badges, the category label and the grid's message texts.
 */
package com.evratra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import messagesserver.MessagesServer;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The app's start in Robolectric, its host here: the server stand-in with the sample data, then
 * the manifest's launcher activity as Android starts it, the splash's 5 s, and what MainActivity
 * shows. Run with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The sample file is read relative to the working directory and decoded as UTF-8, so the
        // Arabic text does not depend on the platform's default charset.
        MessagesServer server = new MessagesServer(new String(
                Files.readAllBytes(Paths.get("stubs/data/sample.json")), "UTF-8"));
        // This must be set before the launcher activity is built, because ApiClient.getClient
        // reads apiMainDomain on every call.
        GlobalValues.apiMainDomain = server.baseUrl();
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the run follows the manifest rather
        // than naming a splash class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Both fetches are stored before the splash's 5 s pass.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The loop runs at most 100 rounds of 50 ms, about 5 s. Each round idles the main looper,
        // which delivers posted callbacks, and sleeps in real time so network threads can finish.
        for (int i = 0; i < 100 && !(preferences.contains("categoriesList") && preferences.contains("newMessages")); i++) {
            shadowOf(getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // Moves the looper clock forward 5 s so the splash's delayed start fires without waiting
        // in real time.
        shadowOf(getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // Robolectric records started intents rather than launching them, so the next screen is
        // built here from the recorded intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        RecyclerView grid = main.findViewById(R.id.messages_list);
        // Waits, again up to about 5 s, until the grid's adapter has items to show.
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() == 0; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        RecyclerView drawer = main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        // The drawer's list is a FastAdapter of IDrawerItem, which is what makes this unchecked
        // cast hold.
        FastAdapter<IDrawerItem> items = (FastAdapter<IDrawerItem>) drawer.getAdapter();
        System.out.println("Drawer:");
        for (int i = 0; i < items.getItemCount(); i++) {
            IDrawerItem item = items.getItem(i);
            // Items that are not PrimaryDrawerItem print as "----". Primary items print their name
            // with the badge in parentheses.
            System.out.println(item instanceof PrimaryDrawerItem
                    ? "  " + ((PrimaryDrawerItem) item).getName().getText() + " (" + ((PrimaryDrawerItem) item).getBadge().getText() + ")"
                    : "  ----");
        }
        System.out.println("Label: " + ((TextView) main.findViewById(R.id.category_label)).getText());
        System.out.println("Grid:");
        // Only the rows currently attached as children are printed, not every item in the adapter.
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("  " + ((TextView) grid.getChildAt(i).findViewById(R.id.message_text)).getText());
        }
        server.stop();
    }
}
