/*
 * Binds Message objects to message_view rows in a RecyclerView. On each bind it turns "U+" codes
 * in the text into emoji through getEmojiByUnicode and writes the decoded text back into the
 * Message. It then sets the text, an optional category label in the Sukar font, and the
 * new-message icon.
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

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder>
        implements View.OnClickListener {

    private List<Message> newMessagesList;
    private Context context;
    /**
     * Set by the constructor; when false, every row shows an empty category label.
     */
    private boolean showCategoryLabel = true;
    @Override
    public void onClick(View view) {

    }

    /**
     * Type ids returned by getItemViewType and matched in onCreateViewHolder; RecyclerView reuses
     * a holder only for a row of the same type.
     */
    private class VIEW_TYPES {
        public static final int Header = 1;
        public static final int Normal = 2;
        public static final int Footer = 3;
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


    public MessageAdapter(Context ctx, List<Message> messagesList,boolean showCategoryLabel) {
        this.context = ctx;
        this.newMessagesList = messagesList;
        this.showCategoryLabel = showCategoryLabel;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // All four branches inflate message_view, so the type only decides which recycle pool the
        // holder belongs to.
        switch (viewType) {
            case VIEW_TYPES.Header:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.message_view, parent, false);
                break;
            case VIEW_TYPES.Normal:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.message_view, parent, false);
                break;
            case VIEW_TYPES.Footer:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.message_view, parent, false);
                break;
            default:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.message_view, parent, false);
                break;
        }
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each pass decodes the first "U+" code together with every identical copy of it. The loop
        // ends when no "U+" is left, or when the first one left is not followed by five hex
        // digits.
        Message message = newMessagesList.get(position);
        // replace "U+XXXXX" codes in the text with the matching emoji characters
        while (message.getMessage().contains("U+")) {
            int indexOfEmoji = message.getMessage().indexOf("U+");
            // A "U+" without five hex digits after it is left as text, and decoding stops there.
            if (!message.getMessage().substring(indexOfEmoji).matches("(?s)U\\+\\p{XDigit}{5}.*")) {
                break;
            }
            // The regex has confirmed seven ASCII characters from the index, so seven code points
            // equal seven chars. "U+1F600" becomes "0x1F600", which Integer.decode reads as
            // 128512.
            String emojiCode=  message.getMessage().substring(indexOfEmoji ,message.getMessage().offsetByCodePoints(indexOfEmoji,7));
            int codePoint=  Integer.decode(emojiCode.replace("U+", "0x"));

            // Five hex digits give at most 0xFFFFF, which is below 0x10FFFF, so Character.toChars
            // does not throw here. setMessage stores the result in the list item, so later binds
            // skip decoding.
            message.setMessage(message.getMessage().replace(emojiCode,getEmojiByUnicode(codePoint)));
        }

        holder.messageText.setText(message.getMessage());
        // The label is cleared rather than left alone so that a recycled holder does not keep a
        // previous row's category.
        if (showCategoryLabel) {
            holder.messageCategoryLabel.setText(message.getCategoryLabel());
        }
        else
        {
            holder.messageCategoryLabel.setText("");

        }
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
    /**
     * Code points above 0xFFFF, such as 128512, come back as a two-char surrogate pair.
     */
    public String getEmojiByUnicode(int unicode){
        return new String(Character.toChars(unicode));
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gives Header, position 2 gives Footer, and every other position gives Normal.
        return (position == 0 ? VIEW_TYPES.Header : position == 2 ? VIEW_TYPES.Footer : VIEW_TYPES.Normal);
    }

    @Override
    public int getItemCount() {
        return newMessagesList.size();
    }

    public void removeItemAtPosition(int position) {
        newMessagesList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, newMessagesList.size());
    }
}
