/*
 * Tests MainActivity's drawer, message grid, footer actions and fetch failures on a 640dp-high
 * screen. Each test enters through mainActivity() and selects drawer or footer items by their
 * visible name with pick. The expected numbers follow from DATA: category totals 3, 1 and 1, and
 * two new messages. Offline steps show which content must still appear once the network is
 * reported off.
 */
package com.evratra;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evratra.activites.MainActivity;
import com.evratra.activites.MessageActivity;
import com.evratra.classes.Message;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static com.mikepenz.materialdrawer.R.id.material_drawer_badge;
import static com.mikepenz.materialdrawer.R.id.material_drawer_layout;
import static com.mikepenz.materialdrawer.R.id.material_drawer_name;
import static com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view;
import static com.mikepenz.materialdrawer.R.id.material_drawer_slider_layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On a 640dp-high phone, so the drawer shows every item above its five footer items. */
@Config(qualifiers = "h640dp")
public class MainActivityTest extends AppTest {

    static RecyclerView grid(MainActivity main) {
        return main.findViewById(R.id.messages_list);
    }

    /** Clicks the drawer item or footer item that shows name. */
    static void pick(MainActivity main, String name) {
        // Searches only inside the drawer's slider. Otherwise category_label, which can also show
        // "الجديدة", might be clicked instead.
        click(main.findViewById(material_drawer_slider_layout), name);
    }

    /** Lets the drawer's slide finish, as draw passes would. */
    static boolean settledOpen(DrawerLayout layout) {
        // Ten steps of 100 ms give 1 s of clock time. computeScroll advances the slide animation,
        // which would otherwise move only during drawing.
        for (int i = 0; i < 10; i++) {
            shadowOf(getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            layout.computeScroll();
        }
        // The drawer is checked on the END side.
        return layout.isDrawerOpen(Gravity.END);
    }

    @Test
    public void drawerListsCategoriesWithBadgesAndMenuButtonTogglesIt() throws Exception {
        MainActivity main = mainActivity();
        RecyclerView drawer = main.findViewById(material_drawer_recycler_view);
        // The second row has neither a name nor a badge view. "الجديدة" carries 2 for messages 11
        // and 21, followed by the three categories with their totals.
        assertEquals(Arrays.asList("حب", "-", "الجديدة", "حب", "صباح", "عيد"), rows(drawer, material_drawer_name));
        assertEquals(Arrays.asList("3", "-", "2", "3", "1", "1"), rows(drawer, material_drawer_badge));
        // Because DATA has new messages, the first screen starts on "الجديدة". Compare the next
        // test, which has none.
        assertEquals("الجديدة", text(main, R.id.category_label));
        DrawerLayout layout = main.findViewById(material_drawer_layout);
        main.findViewById(R.id.menu_button).performClick();
        assertTrue(settledOpen(layout));
        main.findViewById(R.id.menu_button).performClick();
        assertFalse(settledOpen(layout));
    }

    @Test
    public void firstShowWithoutNewMessagesSelectsCategoryOne() throws Exception {
        // Turning every IsNew to false leaves no new message, so the first screen shows category 1
        // instead.
        serve(DATA.replace("\"IsNew\":true", "\"IsNew\":false"));
        MainActivity main = mainActivity();
        assertEquals(Arrays.asList("أحبك 😍", "قلبي", "نور"), rows(grid(main), R.id.message_text));
        assertEquals("حب", text(main, R.id.category_label));
        pick(main, "الجديدة");
        // With nothing new, the new-messages item empties the grid.
        assertEquals(0, grid(main).getAdapter().getItemCount());
    }

    @Test
    public void categoryOnlineThenOfflineShowsItsMessagesAndPagesThem() throws Exception {
        MainActivity main = mainActivity();
        pick(main, "حب");
        assertEquals(Arrays.asList("أحبك 😍", "قلبي", "نور"), rows(grid(main), R.id.message_text));
        assertEquals("حب", text(main, R.id.category_label));

        offline();
        // Category 2 was never loaded while online in this test, so offline it only shows the
        // empty-data toast.
        pick(main, "صباح");
        assertEquals("No data for now!", toast());
        // Category 1 was loaded while online, so its three messages appear offline.
        pick(main, "حب");
        assertEquals(Arrays.asList("أحبك 😍", "قلبي", "نور"), rows(grid(main), R.id.message_text));
        // Row 1 is "قلبي". The next button moves the message screen on to "نور".
        tap(grid(main), 1);
        MessageActivity message = follow(main, MessageActivity.class);
        message.findViewById(R.id.next_msg).performClick();
        assertEquals(Collections.singletonList("نور"), rows(message.findViewById(R.id.message_row), R.id.message_text));
    }

    @Test
    public void newMessagesItemShowsTheStoredNewMessages() throws Exception {
        MainActivity main = mainActivity();
        pick(main, "عيد");
        // Category 3 holds message 31 only.
        assertEquals(Collections.singletonList("عيد سعيد 🎉"), rows(grid(main), R.id.message_text));
        pick(main, "الجديدة");
        assertEquals(Arrays.asList("أحبك 😍", "صباح الخير"), rows(grid(main), R.id.message_text));
    }

    @Test
    public void favouritesFooterShowsStoredFavouritesOrToasts() throws Exception {
        MainActivity main = mainActivity();
        pick(main, "المفضلة");
        // No "favMessages" stored yet: a toast appears and the grid stays empty.
        assertEquals("ليس لديك رسائل في المفضلة", toast());
        assertEquals(0, grid(main).getAdapter().getItemCount());
        tinydb.putListObject("favMessages", new ArrayList<>(Collections.singletonList(
                new Message(12, 1, 1, 1, "قلبي", "حب", "1", "", "", false))));
        // Picking again re-reads the stored list, so the newly seeded favourite shows.
        pick(main, "المفضلة");
        assertEquals(Collections.singletonList("قلبي"), rows(grid(main), R.id.message_text));
        assertEquals(Collections.singletonList("حب"), rows(grid(main), R.id.message_category_label));
        assertEquals("المفضلة", text(main, R.id.category_label));
    }

    @Test
    public void footerLinksStartMarketAndMailIntents() throws Exception {
        MainActivity main = mainActivity();
        pick(main, "المزيد من التطبيقات");
        assertEquals("market://dev?id=ExampleDeveloper", shadowOf(main).getNextStartedActivity().getDataString());
        pick(main, "قيم التطبيق");
        assertEquals("market://details?id=com.evratra", shadowOf(main).getNextStartedActivity().getDataString());
        pick(main, "تواصل معنا");
        // With no app registered for mailto, nothing is started.
        assertNull(shadowOf(main).getNextStartedActivity());

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // Registers an app for a SENDTO mailto intent, after which the same pick starts a mail
        // intent.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:")), mailApp);
        pick(main, "تواصل معنا");
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void tappingCardOpensItsMessageAndOverflowMenuToasts() throws Exception {
        MainActivity main = mainActivity();
        // Row 1 of the initial new-messages grid is message 21.
        tap(grid(main), 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(21, ((Message) intent.getSerializableExtra("messageObj")).getIdMessage());
        assertEquals(1, intent.getIntExtra("messagePosition", -1));
        // The first card tap raises the stored clicksCount from 0 to 1.
        assertEquals(1, tinydb.getInt("clicksCount"));

        // Opens the overflow menu of row 0. The popup's list item at position 1 then shows the
        // "Play next" toast.
        grid(main).getChildAt(0).findViewById(R.id.overflow).performClick();
        PopupWindow popup = shadowOf(context).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        items.performItemClick(null, 1, 0);
        assertEquals("Play next", toast());
    }

    @Test
    public void categoryFetchFailureHidesSpinnerAndEmptyResultToasts() throws Exception {
        // Moves message 31 from category 3 to category 2, leaving category 3 empty, so picking it
        // shows the empty-data toast.
        serve(DATA.replace("\"IdCategory\":3,\"Message\"", "\"IdCategory\":2,\"Message\""));
        MainActivity main = mainActivity();
        pick(main, "عيد");
        waitFor(() -> "No data for now!".equals(toast()));
        assertEquals("No data for now!", toast());

        // With the server stopped, the fetch for category 2 fails. The spinner must hide and the
        // grid stay visible with no items.
        server.stop();
        pick(main, "صباح");
        waitFor(() -> main.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(View.GONE, main.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, grid(main).getVisibility());
        assertEquals(0, grid(main).getAdapter().getItemCount());
    }
}
