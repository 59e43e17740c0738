/*
 * Checks rules that sit below the screens. TinyDB lists read back empty when they are absent or
 * were stored as null, and they keep the faved flag. Each of the three message adapters turns
 * five-digit "U+" codes into emoji, leaves the two four-digit codes shown as plain text, and
 * blanks the category label when built with false. Binding one holder to several rows in turn
 * shows that the new icon is reset on every bind.
 */
package com.evratra;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evratra.classes.Message;
import com.evratra.modals.MessageAdapter;
import com.evratra.modals.MessageCardAdapter;
import com.evratra.modals.NewMessagesAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RulesTest extends AppTest {

    static List<Message> messages(String text) {
        // Builds a one-message list with category label "حب". The ArrayList copy keeps it
        // growable, because Arrays.asList alone is fixed-size.
        return new ArrayList<>(Arrays.asList(new Message(1, 1, 1, 1, text, "حب", "1", "", "", false)));
    }

    @Test
    public void tinyDbReadsAbsentOrNullListsAsEmptyAndKeepsFavedFlag() {
        assertTrue(tinydb.getListObject("favMessages", Message.class).isEmpty());
        // A list stored as null must read back as an empty list, not as null.
        tinydb.putListObjectNewMessages("newMessages", null);
        assertTrue(tinydb.getListObjectNewMessages("newMessages", Message.class).isEmpty());

        ArrayList<Message> favourites = new ArrayList<>(messages("قلبي"));
        favourites.get(0).setIsFaved(true);
        tinydb.putListObject("favMessages", favourites);
        Message stored = tinydb.getListObject("favMessages", Message.class).get(0);
        assertEquals("قلبي", stored.getMessage());
        assertTrue(stored.isFaved());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void adaptersDecodeEveryEmojiCodeAndHideLabelWhenAsked() {
        FrameLayout parent = new FrameLayout(context);
        // Two codes appear twice in total. U+1F600 becomes 😀 both times and U+1F389 becomes 🎉, so
        // every occurrence is replaced, not only the first.
        String text = "U+1F600 صباح U+1F600 U+1F389";
        for (RecyclerView.Adapter adapter : Arrays.asList(new MessageAdapter(context, messages(text), false),
                new NewMessagesAdapter(context, messages(text), false), new MessageCardAdapter(context, messages(text), false))) {
            // The FrameLayout is only a parent for inflation, and 0 is the single view type used.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, 0);
            assertEquals("😀 صباح 😀 🎉", ((TextView) holder.itemView.findViewById(R.id.message_text)).getText().toString());
            // The false passed to each adapter leaves the category label empty, even though the
            // message has a label.
            assertEquals("", ((TextView) holder.itemView.findViewById(R.id.message_category_label)).getText().toString());
        }
    }

    /** A new message, then one with a four-digit code and one cut short, bound in turn to one row. */
    @Test
    @SuppressWarnings("unchecked")
    public void adaptersKeepMalformedCodesAsTextAndHideTheNewIconOfARecycledRow() {
        FrameLayout parent = new FrameLayout(context);
        // The last constructor argument is true only for this first message, which makes its new
        // icon visible.
        List<Message> list = new ArrayList<>(Arrays.asList(new Message(1, 1, 1, 1, "U+1F600", "حب", "1", "", "", true)));
        list.addAll(messages("حب U+2764"));
        list.addAll(messages("نور U+1F60"));
        for (RecyclerView.Adapter adapter : Arrays.asList(new MessageAdapter(context, list, false),
                new NewMessagesAdapter(context, list, false), new MessageCardAdapter(context, list, false))) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, 0);
            assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.icon_new).getVisibility());
            // The same holder is rebound to the row holding "U+2764", and those four hex digits
            // stay as typed.
            adapter.onBindViewHolder(holder, 1);
            assertEquals("حب U+2764", ((TextView) holder.itemView.findViewById(R.id.message_text)).getText().toString());
            // Row 0 showed the icon, so binding must hide it again for a row that is not new.
            assertEquals(View.GONE, holder.itemView.findViewById(R.id.icon_new).getVisibility());
            adapter.onBindViewHolder(holder, 2);
            assertEquals("نور U+1F60", ((TextView) holder.itemView.findViewById(R.id.message_text)).getText().toString());
        }
    }
}
