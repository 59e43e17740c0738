/*
 * Starts the app from its launcher intent and checks FirstActivity's start-up. OneSignal init is
 * logged, categories and new messages from the test data are stored in tinydb, and MainActivity
 * opens after a delay. It also covers the offline start and a start with empty data, which show
 * toasts instead.
 */
package com.evratra;

import android.content.Intent;

import com.evratra.activites.FirstActivity;
import com.evratra.activites.MainActivity;
import com.evratra.classes.Category;
import com.evratra.classes.Message;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void launcherFetchesCategoriesAndNewMessagesThenOpensMain() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(FirstActivity.class.getName(), launch.getComponent().getClassName());
        FirstActivity first = start(FirstActivity.class, launch);
        assertFalse(ShadowLog.getLogsForTag("OneSignal").isEmpty());
        // The stored lists fill only after the responses arrive, so the test polls until both
        // reach their expected sizes.
        waitFor(() -> tinydb.getListObject("newMessages", Message.class).size() == 2
                && tinydb.getListObjectCategory("categoriesList", Category.class).size() == 3);
        List<Category> categories = tinydb.getListObjectCategory("categoriesList", Category.class);
        assertEquals("صباح", categories.get(1).getLabel());
        // Category 0 has 3 messages, of which 1 is new. These counts come from the server tallying
        // the messages, not from stored fields.
        assertEquals(3, categories.get(0).getTotalMessages());
        assertEquals(1, categories.get(0).getNewMessagesCount());
        assertEquals(21, tinydb.getListObject("newMessages", Message.class).get(1).getIdMessage());

        // At 4 seconds FirstActivity is still open. One more second starts MainActivity, so the
        // delay lies between 4 and 5 seconds.
        shadowOf(getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertFalse(first.isFinishing());
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    @Test
    public void offlineFirstStartToastsNoInternetAndOpensMain() {
        // Without a connection, the no-internet toast shows at once, and MainActivity still opens
        // after the same delay.
        offline();
        FirstActivity first = start(FirstActivity.class, new Intent(context, FirstActivity.class));
        assertEquals(context.getString(R.string.no_internet_text), toast());
        shadowOf(getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        follow(first, MainActivity.class);
    }

    @Test
    public void emptyCategoriesToast() throws Exception {
        // Data with no categories makes the start-up show "No data for now!". The test waits for
        // that toast because it comes only after the response.
        serve("{\"categories\":[],\"messages\":[]}");
        start(FirstActivity.class, new Intent(context, FirstActivity.class));
        waitFor(() -> "No data for now!".equals(toast()));
        assertEquals("No data for now!", toast());
    }
}
