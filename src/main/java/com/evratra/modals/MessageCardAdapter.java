/*
 * Binds Message objects to msg_card views in a RecyclerView, decoding "U+" codes into emoji and
 * showing the text, an optional category label in the Sukar font, and the new icon. Each card's
 * overflow icon opens a popup built from menu_msg, whose two actions only show a toast.
 */
package com.evratra.modals;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evratra.R;
import com.evratra.classes.Message;

import java.util.List;

public class MessageCardAdapter  extends RecyclerView.Adapter<MessageCardAdapter.MyViewHolder> {

    /**
     * Stored as the caller passes it, so removeItemAtPosition and the emoji decoding both change
     * this same list and its Message objects.
     */
    private List<Message> newMessagesList;
    private Context mContext;
    private boolean showCategoryLabel = true;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView messageText,messageCategoryLabel;
        public ImageView iconNew,overflow;

        public MyViewHolder(View view) {
            super(view);
            messageText = view.findViewById(R.id.message_text);
            messageCategoryLabel = view.findViewById(R.id.message_category_label);
            iconNew = view.findViewById(R.id.icon_new);
            overflow = view.findViewById(R.id.overflow);
        }
    }


    public MessageCardAdapter(Context mContext, List<Message> messagesList,boolean showCategoryLabel) {
        this.mContext = mContext;
        this.newMessagesList = messagesList;
        this.showCategoryLabel = showCategoryLabel;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.msg_card, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The decoding finds the first "U+" and, if five hex digits follow, replaces every copy of
        // that seven-character code. For example, "U+1F60A" becomes the character for 0x1F60A, and
        // the result is written back into the Message.
        Message message = newMessagesList.get(position);
        // replace "U+XXXXX" codes in the text with the matching emoji characters
        while (message.getMessage().contains("U+")) {
            int indexOfEmoji = message.getMessage().indexOf("U+");
            // A "U+" without five hex digits after it is left as text, and decoding stops there.
            if (!message.getMessage().substring(indexOfEmoji).matches("(?s)U\\+\\p{XDigit}{5}.*")) {
                break;
            }
            // Seven code points equal seven chars here, since the regex has confirmed "U+"
            // followed by five ASCII hex digits.
            String emojiCode=  message.getMessage().substring(indexOfEmoji ,message.getMessage().offsetByCodePoints(indexOfEmoji,7));
            int codePoint=  Integer.decode(emojiCode.replace("U+", "0x"));

            message.setMessage(message.getMessage().replace(emojiCode,getEmojiByUnicode(codePoint)));
        }

        holder.messageText.setText(message.getMessage());
        // Clearing the label when it is hidden stops a recycled card from keeping another row's
        // category.
        if (showCategoryLabel) {
            holder.messageCategoryLabel.setText(message.getCategoryLabel());
        }
        else
        {
            holder.messageCategoryLabel.setText("");

        }
        // Visibility is set both ways because a recycled card keeps the previous row's icon state.
        if (message.isNew())
        {
            holder.iconNew.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.iconNew.setVisibility(View.GONE);
        }

        Typeface font = FontCache.get("fonts/Sukar-Regular.ttf", mContext);
        holder.messageCategoryLabel.setTypeface(font);



        // Each bind replaces the previous listener. The listener captures the holder rather than
        // the position, so the popup anchors to this card's overflow icon.
        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(holder.overflow);
            }
        });

    }

    /**
     * Inflates menu_msg into a popup anchored to the clicked overflow icon, and gives each popup
     * its own listener instance.
     */
    private void showPopupMenu(View view) {
        // inflate menu
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_msg, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener());
        popup.show();
    }

    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        public MyMenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Returning true marks the click as handled, and ids not listed fall through to false.
            // Neither action uses the message the card shows.
            switch (menuItem.getItemId()) {
                case R.id.action_add_favourite:
                    Toast.makeText(mContext, "Add to favourite", Toast.LENGTH_SHORT).show();
                    return true;
                case R.id.action_play_next:
                    Toast.makeText(mContext, "Play next", Toast.LENGTH_SHORT).show();
                    return true;
                default:
            }
            return false;
        }
    }


    @Override
    public int getItemCount() {
        return newMessagesList.size();
    }

    public void removeItemAtPosition (int position) {
        newMessagesList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, newMessagesList.size());
    }
    /**
     * Five hex digits give at most 0xFFFFF, which is inside the Unicode range, so
     * Character.toChars does not throw for codes passed from onBindViewHolder.
     */
    public String getEmojiByUnicode(int unicode){
        return new String(Character.toChars(unicode));
    }
}
