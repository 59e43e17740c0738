/*
 * Binds a list of Category objects to rows of categories_list_view in a RecyclerView. Each row
 * shows the label in the Sukar font, the total count, and the new count in the accent colour; a
 * new count of zero hides that text. The adapter keeps the caller's list reference, so
 * removeItemAtPosition changes that same list.
 */
package com.evratra.modals;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evratra.R;
import com.evratra.classes.Category;

import java.util.List;

public class CategoriesAdapter  extends RecyclerView.Adapter<CategoriesAdapter.MyViewHolder> {

    /**
     * This is the caller's own list object, not a copy, so changes made to it outside the adapter
     * show only after a notify call.
     */
    private List<Category> categoriesList;
    private Context context;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryLabel,categoryTotalMessages,categoryNewMessages ;

        public MyViewHolder(View view) {
            super(view);
            categoryLabel = view.findViewById(R.id.category_label);
            categoryTotalMessages = view.findViewById(R.id.category_total_messages);
            categoryNewMessages = view.findViewById(R.id.category_new_messages);
        }
    }


    public CategoriesAdapter(Context ctx , List<Category> categoriesList) {
        this.context = ctx;
        this.categoriesList = categoriesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.categories_list_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Category category = categoriesList.get(position);
        holder.categoryLabel.setText(category.getLabel());
        holder.categoryTotalMessages.setText(String.valueOf(category.getTotalMessages()));
        holder.categoryNewMessages.setText("(" + category.getNewMessagesCount() + ") جديدة");
        // The colour is set on every bind because a recycled holder keeps whatever a previous row
        // set.
        holder.categoryNewMessages.setTextColor(getColorWrapper(context, R.color.colorAccent));

        // Visibility is set on each bind for the same reason: a holder recycled from a row with
        // new messages would otherwise keep its text shown.
        if (category.getNewMessagesCount() > 0)
        {
            holder.categoryNewMessages.setVisibility(View.VISIBLE);

        }
        if (category.getNewMessagesCount() == 0)
        {

            holder.categoryNewMessages.setVisibility(View.GONE);

        }

        Typeface font = FontCache.get("fonts/Sukar-Regular.ttf", context);
        holder.categoryLabel.setTypeface(font);
    }

    @Override
    public int getItemCount() {
        return categoriesList.size();
    }

    public void removeItemAtPosition (int position) {
        categoriesList.remove(position);
        notifyItemRemoved(position);
        // Rows from position onward are rebound because each of them moved down one index after
        // the removal.
        notifyItemRangeChanged(position, categoriesList.size());
    }

    /**
     * Context.getColor exists only from API 23 (M), so older versions fall back to
     * Resources.getColor.
     */
    public static int getColorWrapper(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(id);
        } else {
            return context.getResources().getColor(id);
        }
    }

}
