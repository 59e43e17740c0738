/*
 * Binds Message objects to newmessages_list_view rows in a RecyclerView, using a single view type.
 * Binding decodes "U+" emoji codes in the text and stores the result back in the Message. It then
 * shows the text, the category label when enabled, and the new icon.
 */
package com.evratra.modals;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evratra.R;
import com.evratra.classes.Message;

import java.util.List;

public class NewMessagesAdapter  extends RecyclerView.Adapter<NewMessagesAdapter.MyViewHolder>
        implements View.OnClickListener {

    private List<Message> newMessagesList;
    private Context context;
    /**
     * Set by the constructor; when false, each row's label is cleared to an empty string.
     */
    private boolean showCategoryLabel = true;
    @Override
    public void onClick(View v) {

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView messageText,messageCategoryLabel;
        public ImageView iconNew;

        public MyViewHolder(View view) {
            super(view);
            messageText = view.findViewById(R.id.message_text);
            messageCategoryLabel = view.findViewById(R.id.message_category_label);
            iconNew = view.findViewById(R.id.icon_new);
        }
    }


    public NewMessagesAdapter(Context ctx, List<Message> messagesList,boolean showCategoryLabel) {
        this.context = ctx;
        this.newMessagesList = messagesList;
        this.showCategoryLabel = showCategoryLabel;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.newmessages_list_view, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Decoding changes the Message itself, so anything else holding this list sees the emoji
        // text, and later binds find no code to decode.
        Message message = newMessagesList.get(position);
        // replace "U+XXXXX" codes in the text with the matching emoji characters
        while (message.getMessage().contains("U+")) {
            int indexOfEmoji = message.getMessage().indexOf("U+");
            // A "U+" without five hex digits after it is left as text, and decoding stops there.
            if (!message.getMessage().substring(indexOfEmoji).matches("(?s)U\\+\\p{XDigit}{5}.*")) {
                break;
            }
            // For "U+1F44D", the substring is those seven chars, decode reads 0x1F44D as 128077,
            // and replace swaps every copy of the code at once.
            String emojiCode=  message.getMessage().substring(indexOfEmoji ,message.getMessage().offsetByCodePoints(indexOfEmoji,7));
            int codePoint=  Integer.decode(emojiCode.replace("U+", "0x"));

            message.setMessage(message.getMessage().replace(emojiCode,getEmojiByUnicode(codePoint)));
        }

        holder.messageText.setText(message.getMessage());
        if (showCategoryLabel) {
            holder.messageCategoryLabel.setText(message.getCategoryLabel());
        }
        else
        {
            holder.messageCategoryLabel.setText("");

        }
        // Set on each bind, since a recycled row keeps its old icon visibility.
        if (message.isNew())
        {
            holder.iconNew.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.iconNew.setVisibility(View.GONE);
        }

        Typeface font = FontCache.get("fonts/Sukar-Regular.ttf", context);
        holder.messageCategoryLabel.setTypeface(font);

    }

    @Override
    public int getItemCount() {
        return newMessagesList.size();
    }

    public void removeItemAtPosition(int position) {
        newMessagesList.remove(position);
        notifyItemRemoved(position);
        // Rebinds rows from position onward so that each one shows the content for its new index.
        notifyItemRangeChanged(position, newMessagesList.size());
    }

    /**
     * Code points above 0xFFFF come back as a two-char surrogate pair; five hex digits cannot
     * exceed 0xFFFFF, so toChars does not throw.
     */
    public String getEmojiByUnicode(int unicode){
        return new String(Character.toChars(unicode));
    }
}
