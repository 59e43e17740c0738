/*
 * Drives MessageActivity, opened by tapping a card of the main screen's list, and checks what each
 * of its controls does. The controls covered are stepping with the buttons and with horizontal
 * swipes, toggling a favourite stored in tinydb under "favMessages", copying to the clipboard with
 * an ad request logged under "Ads", and sharing to WhatsApp, other apps and Facebook. Every test
 * begins with open, so a position picks which message is on screen. The helpers shown and swipe
 * read and drive the open activity without going through a list tap.
 */
package com.evratra;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evratra.activites.MainActivity;
import com.evratra.activites.MessageActivity;
import com.evratra.classes.Message;
import com.facebook.internal.FacebookInitProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageActivityTest extends AppTest {

    /** The main screen's new messages (11, 21), with the card at position tapped. */
    MessageActivity open(int position) throws Exception {
        MainActivity main = mainActivity();
        tap(main.findViewById(R.id.messages_list), position);
        return follow(main, MessageActivity.class);
    }

    /**
     * Reads the text of the first row inside the message_row container, which holds the message
     * now on screen.
     */
    static String shown(MessageActivity message) throws InterruptedException {
        return rows(message.findViewById(R.id.message_row), R.id.message_text).get(0);
    }

    /** A finger moved across the category label, where no view takes the touch. */
    static void swipe(MessageActivity message, float fromX, float toX) {
        View label = message.findViewById(R.id.category_label);
        int[] at = new int[2];
        label.getLocationInWindow(at);
        // The vertical middle of the label in window coordinates, so both touch events land on it
        // whatever the x values are.
        float y = at[1] + label.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events share one down time, and the up comes 100 ms later. The x distance is
        // therefore covered in 100 ms, so 50 to 250 is a 200 px move to the right.
        message.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        message.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void nextPreviousAndSwipesStepThroughTheListAndStopAtBothEnds() throws Exception {
        MessageActivity message = open(0);
        assertEquals("أحبك 😍", shown(message));
        assertEquals("حب", text(message, R.id.category_label));
        // At position 0, previous is a no-op, so the text stays on the first message.
        message.findViewById(R.id.prv_msg).performClick();
        assertEquals("أحبك 😍", shown(message));
        message.findViewById(R.id.next_msg).performClick();
        assertEquals("صباح الخير", shown(message));
        assertEquals("صباح", text(message, R.id.category_label));
        // The list has two messages, so next on the second one leaves it in place.
        message.findViewById(R.id.next_msg).performClick();
        assertEquals("صباح الخير", shown(message));

        // A 200 px move to the right steps back one message, as the previous button does.
        swipe(message, 50, 250);
        assertEquals("أحبك 😍", shown(message));
        swipe(message, 50, 250);
        assertEquals("أحبك 😍", shown(message));
        // A 100 px move to the left does not advance, while the 200 px move to the left below
        // does.
        swipe(message, 250, 150);
        assertEquals("أحبك 😍", shown(message));
        swipe(message, 250, 50);
        assertEquals("صباح الخير", shown(message));
        swipe(message, 250, 50);
        assertEquals("صباح الخير", shown(message));
    }

    @Test
    public void favouriteAddsRemovesAndAddsAgain() throws Exception {
        // Position 1 is the message with id 21, which the stored favourite must carry.
        MessageActivity message = open(1);
        View fav = message.findViewById(R.id.add_to_fav);
        fav.performClick();
        assertEquals("تمت الاضافه للمفضلة بنجاح", toast());
        List<Message> stored = tinydb.getListObject("favMessages", Message.class);
        assertEquals(21, stored.get(0).getIdMessage());
        assertTrue(stored.get(0).isFaved());
        // A second click on the same message removes it, leaving the stored list empty rather than
        // flipping the flag.
        fav.performClick();
        assertEquals("تم الحذف من المفضلة بنجاح", toast());
        assertTrue(tinydb.getListObject("favMessages", Message.class).isEmpty());
        // A third click adds the message once more, and the size of 1 shows no duplicate is left
        // behind.
        fav.performClick();
        assertEquals("تمت الاضافه للمفضلة بنجاح", toast());
        assertEquals(1, tinydb.getListObject("favMessages", Message.class).size());
    }

    @Test
    public void copyPutsTextOnClipboardAndRequestsInterstitial() throws Exception {
        MessageActivity message = open(0);
        message.findViewById(R.id.copy_msg).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("أحبك 😍", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("تم النسخ بنجاح", toast());
        assertFalse(ShadowLog.getLogsForTag("Ads").isEmpty());
    }

    @Test
    public void shareToWhatsAppOtherAppsAndFacebook() throws Exception {
        MessageActivity message = open(1);
        // With activity checking on, starting an intent that no installed activity resolves fails,
        // which sends the WhatsApp share to its not-installed toast.
        shadowOf(context).checkActivities(true);
        message.findViewById(R.id.whatsapp_share_button).performClick();
        assertEquals("لا يتوفر الواتساب على جهازك", toast());
        // Checking is turned off again so the later share intents are recorded instead of failing.
        shadowOf(context).checkActivities(false);

        message.findViewById(R.id.other_share_button).performClick();
        Intent send = shadowOf(message).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("صباح الخير", send.getStringExtra(Intent.EXTRA_TEXT));

        // The Facebook SDK needs the INTERNET permission and its init provider run before the
        // share can start FacebookActivity.
        shadowOf(context).grantPermissions(Manifest.permission.INTERNET);
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.evratra.FacebookInitProvider");
        message.findViewById(R.id.fb_share_button).performClick();
        Intent facebook = shadowOf(message).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        // The shared link is apiShareDomain followed by the id of the open message, so id 21 ends
        // the link.
        assertEquals(GlobalValues.apiShareDomain + "21", facebook.getBundleExtra(
                "com.facebook.platform.protocol.METHOD_ARGS").getBundle("params").getString("link"));
    }
}
