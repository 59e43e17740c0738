/*
 * Tests the tab screen and its lists: the tab titles, categories with totals and new counts, a
 * category's message screen, the new and favourite messages, screen-view logging, and handling of
 * empty, missing and 404 replies. Each test reaches TabsActivity through MainActivity's footer and
 * chooses a tab by clicking its title. For the offline checks, offline() is called and a fresh
 * screen is started from the same intent, and the same rows are still expected.
 */
package com.evratra;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evratra.activites.CategoriesActivity;
import com.evratra.activites.CategoryMessagesActivity;
import com.evratra.activites.FavMessagesActivity;
import com.evratra.activites.FirstActivity;
import com.evratra.activites.MainActivity;
import com.evratra.activites.MessageActivity;
import com.evratra.activites.NewMessagesActivity;
import com.evratra.activites.TabsActivity;
import com.evratra.classes.Message;
import com.evratra.modals.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static com.evratra.MessageActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ListScreensTest extends AppTest {

    /** MainActivity's footer item "الأقسام", as a user opens the tab screen. */
    TabsActivity tabs() throws InterruptedException {
        // Goes through the launcher and the 5 s splash, so both lists are already stored.
        MainActivity main = mainActivity();
        MainActivityTest.pick(main, "الأقسام");
        return follow(main, TabsActivity.class);
    }

    /** The fragment that the tab with title shows, once that tab is tapped. */
    static <T extends Fragment> T tab(TabsActivity tabs, String title, Class<T> type) {
        // Clicks the tab view that carries the title. Idling then lets the pager's fragment
        // transaction finish.
        click(tabs.findViewById(R.id.tabs), title);
        shadowOf(getMainLooper()).idle();
        // Several pages can be alive at once, so the fragment is found by type rather than by
        // position. The method returns null when none matches.
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The tab screen again, started as it was the first time. */
    static TabsActivity again(TabsActivity tabs) {
        // A new instance built from the same intent, so its fragments fetch again under the
        // current network state.
        return start(TabsActivity.class, tabs.getIntent());
    }

    static RecyclerView list(Fragment fragment, int id) {
        // Works only once the fragment has created its view.
        return fragment.getView().findViewById(id);
    }

    @Test
    public void categoriesFooterItemOpensTheThreeTabs() throws Exception {
        TabLayout layout = tabs().findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < layout.getTabCount(); i++) {
            titles.add(layout.getTabAt(i).getText().toString());
        }
        // The same order as TabsAdapter's titles array.
        assertEquals(Arrays.asList("الأقسام", "الجديدة", "المفضلة"), titles);
    }

    @Test
    public void categoriesShowTotalsAndNewCountsOnlineAndCachedAndOpenTheirMessages() throws Exception {
        TabsActivity tabs = tabs();
        CategoriesActivity categories = tab(tabs, "الأقسام", CategoriesActivity.class);
        RecyclerView list = list(categories, R.id.categories_list);
        assertEquals(Arrays.asList("حب", "صباح", "عيد"), rows(list, R.id.category_label));
        // Derived from DATA: category 1 holds messages 11, 12 and 13, so 3; category 2 holds 21,
        // so 1; category 3 holds 31, so 1.
        assertEquals(Arrays.asList("3", "1", "1"), rows(list, R.id.category_total_messages));
        // Message 11 is the only new one in category 1.
        assertEquals("(1) جديدة", rows(list, R.id.category_new_messages).get(0));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.category_new_messages).getVisibility());
        // Category 3 has no new message, so its label is hidden.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.category_new_messages).getVisibility());
        // Row 1 is category 2, which has id 2 and label "صباح", as the extras below confirm.
        tap(list, 1);
        Intent intent = shadowOf(categories.getActivity()).getNextStartedActivity();
        assertEquals(CategoryMessagesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("categoryId", 0));
        assertEquals("صباح", intent.getStringExtra("categoryLabel"));

        // The rebuilt tab screen must still list all three categories with the network reported
        // off.
        offline();
        assertEquals(Arrays.asList("حب", "صباح", "عيد"),
                rows(list(tab(again(tabs), "الأقسام", CategoriesActivity.class), R.id.categories_list),
                        R.id.category_label));
    }

    @Test
    public void categoryMessagesOnlineAndCachedOpenMessageScreenOnThatList() throws Exception {
        CategoriesActivity categories = tab(tabs(), "الأقسام", CategoriesActivity.class);
        // Row 0 is category 1, "حب".
        tap(list(categories, R.id.categories_list), 0);
        CategoryMessagesActivity screen = follow(categories.getActivity(), CategoryMessagesActivity.class);
        // Opening the category screen writes at least one log line under the tag "Ads".
        assertFalse(ShadowLog.getLogsForTag("Ads").isEmpty());
        assertEquals("حب", text(screen, R.id.category_label));
        List<String> messages = Arrays.asList("أحبك 😍", "قلبي", "نور");
        assertEquals(messages, rows(screen.findViewById(R.id.messages_list), R.id.message_text));
        // Position 2 is message 13, "نور". The previous button then steps back to position 1,
        // message 12.
        tap(screen.findViewById(R.id.messages_list), 2);
        MessageActivity message = follow(screen, MessageActivity.class);
        assertEquals("نور", shown(message));
        message.findViewById(R.id.prv_msg).performClick();
        assertEquals("قلبي", shown(message));

        offline();
        // Same intent, now offline. The three messages are expected again.
        CategoryMessagesActivity cached = start(CategoryMessagesActivity.class, screen.getIntent());
        assertEquals(messages, rows(cached.findViewById(R.id.messages_list), R.id.message_text));
    }

    @Test
    public void newMessagesOnlineAndCachedOpenMessageScreenOnThem() throws Exception {
        TabsActivity tabs = tabs();
        NewMessagesActivity fragment = tab(tabs, "الجديدة", NewMessagesActivity.class);
        RecyclerView list = list(fragment, R.id.messages_list);
        // Messages 11 and 21 are the two marked IsNew in DATA, in DATA order.
        assertEquals(Arrays.asList("أحبك 😍", "صباح الخير"), rows(list, R.id.message_text));
        assertEquals(Arrays.asList("حب", "صباح"), rows(list, R.id.message_category_label));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.icon_new).getVisibility());
        // Row 1 is message 21. Stepping back then reaches message 11.
        tap(list, 1);
        MessageActivity message = follow(fragment.getActivity(), MessageActivity.class);
        assertEquals("صباح الخير", shown(message));
        message.findViewById(R.id.prv_msg).performClick();
        assertEquals("أحبك 😍", shown(message));

        offline();
        assertEquals(Arrays.asList("أحبك 😍", "صباح الخير"),
                rows(list(tab(again(tabs), "الجديدة", NewMessagesActivity.class), R.id.messages_list),
                        R.id.message_text));
    }

    @Test
    public void favouritesOpenMessageScreenOnThem() throws Exception {
        // Favourites are seeded under "favMessages" before the tab screen opens, so the favourites
        // tab reads them on creation.
        tinydb.putListObject("favMessages", new ArrayList<>(Arrays.asList(
                new Message(12, 1, 1, 1, "قلبي", "حب", "1", "", "", false),
                new Message(31, 3, 1, 1, "عيد سعيد U+1F389", "عيد", "1", "", "", false))));
        FavMessagesActivity fragment = tab(tabs(), "المفضلة", FavMessagesActivity.class);
        RecyclerView list = list(fragment, R.id.messages_list);
        assertEquals(Arrays.asList("قلبي", "عيد سعيد 🎉"), rows(list, R.id.message_text));
        // Row 1 is message 31. The previous button then goes back to message 12.
        tap(list, 1);
        MessageActivity message = follow(fragment.getActivity(), MessageActivity.class);
        assertEquals("عيد سعيد 🎉", shown(message));
        message.findViewById(R.id.prv_msg).performClick();
        assertEquals("قلبي", shown(message));
    }

    @Test
    public void eachListRecordsItsScreenView() throws Exception {
        tab(tabs(), "المفضلة", FavMessagesActivity.class);
        List<String> views = new ArrayList<>();
        // ShadowLog keeps every line logged during the test, so this checks one screen view per
        // list, in order of creation.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MyApplication.TAG)) {
            views.add(item.msg);
        }
        assertEquals(Arrays.asList("Screen view: Categories Screen", "Screen view: New Messages Screen",
                "Screen view: Favorite Messages Screen"), views);
    }

    /** The categories and new-messages tabs, and category 1's screen, hide their spinners. */
    void spinnersStop(TabsActivity tabs) throws InterruptedException {
        // Each of the two tabs must hide its progress bar after its fetch settles.
        for (Fragment fragment : Arrays.asList(tab(tabs, "الأقسام", CategoriesActivity.class),
                tab(tabs, "الجديدة", NewMessagesActivity.class))) {
            waitFor(() -> fragment.getView().findViewById(R.id.progress_bar).getVisibility() == View.GONE);
            assertEquals(View.GONE, fragment.getView().findViewById(R.id.progress_bar).getVisibility());
        }
        // Only categoryId 1 is passed; this screen is started with no label extra.
        CategoryMessagesActivity screen = start(CategoryMessagesActivity.class,
                new Intent(context, CategoryMessagesActivity.class).putExtra("categoryId", 1));
        waitFor(() -> screen.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(View.GONE, screen.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void serverDownHidesSpinnersAndEmptyResultsEmptyTheListsShown() throws Exception {
        TabsActivity tabs = tabs();
        // A controller is kept so this screen can be paused and resumed later.
        ActivityController<TabsActivity> shown = Robolectric.buildActivity(TabsActivity.class, tabs.getIntent()).setup();
        RecyclerView categories = list(tab(shown.get(), "الأقسام", CategoriesActivity.class), R.id.categories_list);
        RecyclerView messages = list(tab(shown.get(), "الجديدة", NewMessagesActivity.class), R.id.messages_list);
        // Two new messages from DATA are shown before the data changes.
        assertEquals(2, rows(messages, R.id.message_text).size());
        serve("{\"categories\":[],\"messages\":[]}");
        // The pause and resume are expected to make both lists fetch again, this time against the
        // empty data.
        shown.pause().resume();
        waitFor(() -> categories.getAdapter().getItemCount() == 0 && messages.getAdapter().getItemCount() == 0);
        assertEquals(0, categories.getAdapter().getItemCount());
        assertEquals(0, messages.getAdapter().getItemCount());
        // The toast that an empty result shows.
        assertEquals("No data for now!", toast());

        // With the server stopped, every request fails, yet a fresh tab screen must still hide its
        // spinners.
        server.stop();
        spinnersStop(again(tabs));
    }

    /** Every path under "gone/" answers 404 with no results. */
    @Test
    public void errorStatusesAreTakenAsFailures() throws Exception {
        // A full start first, so both lists are stored before the failing run.
        mainActivity();
        GlobalValues.apiMainDomain = server.baseUrl() + "gone/";
        FirstActivity first = start(FirstActivity.class, new Intent(context, FirstActivity.class));
        // A 404 reply is expected to leave "newMessages" stored as an empty list.
        waitFor(() -> tinydb.getListObject("newMessages", Message.class).isEmpty());
        shadowOf(getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        MainActivity main = follow(first, MainActivity.class);
        waitFor(() -> main.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(View.GONE, main.findViewById(R.id.progress_bar).getVisibility());

        // Tabs opened against the 404 paths must hide their spinners too.
        spinnersStop(start(TabsActivity.class, new Intent(context, TabsActivity.class)));
    }
}
