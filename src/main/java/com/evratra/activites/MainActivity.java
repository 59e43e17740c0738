/*
 * Shows message cards for a category in a two-column grid, with the category picked from a drawer
 * on the end side of the screen. Categories and new messages are read from TinyDB storage in
 * onCreate and become drawer items with count badges. The drawer click handler dispatches by item
 * identifier: footer ids open the store, mail, the tabs screen or favorites, 1000 shows new
 * messages, and any other id loads that category through Retrofit, or from storage when offline.
 * Each load replaces categoryMessagesList and installs a new adapter. The label text then decides
 * which list a tapped card's position indexes when MessageActivity is opened.
 */
package com.evratra.activites;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.evratra.R;
import com.evratra.api.ApiClient;
import com.evratra.api.ApiInterface;
import com.evratra.api.GetMessagesResponse;
import com.evratra.classes.Category;
import com.evratra.classes.Message;
import com.evratra.modals.FontCache;
import com.evratra.modals.InternetConnection;
import com.evratra.modals.MessageCardAdapter;
import com.evratra.modals.RecyclerTouchListener;
import com.evratra.modals.TinyDB;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    /**
     * Stored categories, read once in onCreate; used both to build drawer items and to look up the
     * label for a clicked identifier.
     */
    private List<Category> categoriesList;
    /**
     * The list the grid shows for a category or for favorites; each load assigns a new list and a
     * new adapter rather than changing this one in place.
     */
    private List<Message> categoryMessagesList;
    /**
     * Read once in onCreate and never reloaded here; its size sets the new-messages badge and
     * chooses the initial drawer selection.
     */
    private List<Message> newMessagesList;
    private RecyclerView categoryMessagesView;
    private ProgressBar progressBar;
    private MessageCardAdapter cardAdapter;
    private TextView categoryLabelView;
    private String categoryLabel;
    private int categoryId;
    /**
     * Holds the most recently tapped message, which is passed to MessageActivity.
     */
    private Message message;
    private TinyDB tinydb;
    private Drawer drawer;
    private ArrayList<IDrawerItem> drawerItems = new ArrayList<>();
    /**
     * Open state as tracked by the menu button; only the menu button's click handler changes it.
     */
    private boolean drawerStatus = false;
    private ImageView menuView;

    private int[] tabIcons = {
            R.drawable.ic_star_rate_white_18dp,
            R.drawable.ic_fiber_new_white_36dp,
            R.drawable.ic_list_white_36dp,
            R.drawable.ic_favorite_border_white_36dp};


    /**
     * Builds the drawer from the stored categories and fires one selection so the grid has content
     * on first show. The first drawer item is built from categoriesList.get(0) when a category is
     * stored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // One typeface is fetched through FontCache and reused for every drawer item and for the
        // category label.
        Typeface face = FontCache.get("fonts/Sukar-Regular.ttf", getApplicationContext());

        // Must exist before the stored lists are read below.
        tinydb = new TinyDB(this);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(R.string.app_name);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.action_bar_layout_main);

        // Views are looked up after both setContentView and setCustomView. Activity.findViewById
        // searches the whole window, so ids from either layout resolve.
        categoryMessagesView = findViewById(R.id.messages_list);
        progressBar = findViewById(R.id.progress_bar);
        categoryLabelView = findViewById(R.id.category_label);
        menuView = findViewById(R.id.menu_button);
        categoryMessagesList = new ArrayList<>();
        // The grid gets an adapter over an empty list so it has one before any load; every later
        // load swaps in a fresh adapter.
        cardAdapter = new MessageCardAdapter(this, categoryMessagesList, true);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        categoryMessagesView.setLayoutManager(mLayoutManager);
        // Two spans with 10dp spacing converted to pixels; includeEdge true also puts margins on
        // the outer edges and the first row.
        categoryMessagesView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
        categoryMessagesView.setItemAnimator(new DefaultItemAnimator());
        categoryMessagesView.setAdapter(cardAdapter);

        // Keys "categoriesList" and "newMessages" must match the keys used by whatever code writes
        // these lists.
        categoriesList = tinydb.getListObjectCategory("categoriesList", Category.class);
        newMessagesList = tinydb.getListObjectNewMessages("newMessages", Message.class);

        // Guards the get(0) calls, which would throw on an empty list.
        if (categoriesList.size() > 0) {
            drawerItems.add(new PrimaryDrawerItem()
                    .withName(categoriesList.get(0).getLabel())
                    .withTypeface(face)
                    .withIdentifier(categoriesList.get(0).getIdCategory())
                    .withBadge("" + categoriesList.get(0).getTotalMessages())
                    .withBadgeStyle(new BadgeStyle()
                            .withTextColor(Color.WHITE)
                            .withColorRes(R.color.md_red_700)));
        }

        drawerItems.add(new DividerDrawerItem());

        // Identifier 1000 routes to the new-messages branch. Category identifiers must avoid 1000
        // and the footer ids 100 to 104, or those ids would run the footer action
        // instead of loading a category.
        drawerItems.add(new PrimaryDrawerItem()
                .withName("الجديدة")
                .withTypeface(face)
                .withIdentifier(1000)
                .withBadge("" + newMessagesList.size())
                .withBadgeStyle(new BadgeStyle()
                        .withTextColor(Color.WHITE)
                        .withColorRes(R.color.md_red_700)));


        // Each category item uses its category id as identifier, so the click handler's else
        // branch can map the identifier back to the category; the badge is the total message count
        // as text.
        for (Category category : categoriesList) {
            drawerItems.add(new PrimaryDrawerItem()
                    .withName(category.getLabel())
                    .withTypeface(face)
                    .withIdentifier(category.getIdCategory())
                    .withBadge("" + category.getTotalMessages())
                    .withBadgeStyle(new BadgeStyle()
                            .withTextColor(Color.WHITE)
                            .withColorRes(R.color.md_red_700)));
        }


        // The drawer opens from the end side, and the action bar toggle is off, so the menu button
        // is the visible way to open it.
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withDrawerGravity(Gravity.END)
                .withTranslucentStatusBar(false)
                .withActionBarDrawerToggle(false)
                .withDrawerItems(drawerItems)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // Every branch keys off the identifier, so nothing runs for a null item.
                        if (drawerItem != null) {
                            // The market: URI needs a store app. When none can handle it,
                            // ActivityNotFoundException is thrown and the web URL is opened
                            // instead.
                            if (drawerItem.getIdentifier() == 100) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://dev?id=ExampleDeveloper")));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
                                }
                            } else if (drawerItem.getIdentifier() == 103) {
                                // The package name makes the store page shown be this app's own
                                // listing; the same market-then-web fallback as above applies.
                                String appPackageName = getPackageName();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                }

                            } else if (drawerItem.getIdentifier() == 101) {
                                String toMail = "contact@mail.example";
                                String[] TO = {toMail};
                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                emailIntent.setData(Uri.parse("mailto:"));
                                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "اكتب هنا عنوان رسالتك");
                                emailIntent.putExtra(Intent.EXTRA_TEXT, "اكتب هنا محتوى الرسالة");

                                // resolveActivity returns null when no app handles mailto:, and
                                // the intent is then dropped without starting anything or
                                // throwing.
                                if (emailIntent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(emailIntent);
                                }

                            } else if (drawerItem.getIdentifier() == 102) {
                                startActivity(new Intent(MainActivity.this, TabsActivity.class));
                            } else if (drawerItem.getIdentifier() == 104) {
                                // The label becomes "المفضلة", which is not the new-messages text,
                                // so card taps index categoryMessagesList, and getFavMessages has
                                // just set that list to the favorites.
                                getFavMessages();
                                categoryLabelView.setText("المفضلة");
                                categoryLabelView.setTypeface(face);
                            } else if (drawerItem.getIdentifier() == 1000) {
                                // This label text must equal the string compared in the card tap
                                // handler, or taps would index categoryMessagesList instead of
                                // newMessagesList.
                                getNewMessages();
                                categoryLabelView.setText("الجديدة");
                                categoryLabelView.setTypeface(face);
                            } else {
                                // The drawer identifier is a long and is cast to int. When no
                                // stored category matches, the label keeps its earlier text while
                                // the request still runs for this id.
                                categoryId = (int) drawerItem.getIdentifier();
                                for (Category category : categoriesList) {
                                    if (category.getIdCategory() == categoryId) {
                                        categoryLabel = category.getLabel();
                                        categoryLabelView.setText(categoryLabel);
                                        categoryLabelView.setTypeface(face);
                                    }
                                }
                                // The progress bar is shown and the grid hidden before the load;
                                // every branch of getCategoryMessage hides the progress bar again.
                                progressBar.setVisibility(View.VISIBLE);
                                categoryMessagesView.setVisibility(View.GONE);
                                getCategoryMessage(categoryId);
                            }
                        }
                        return false;
                    }

                })
                .build();

        // setSelection with true runs the click listener above, so the grid is filled on first
        // show: new messages when any exist, otherwise the item with identifier 1.
        if (newMessagesList.size() > 0) {
            drawer.setSelection(1000, true);
        } else {
            drawer.setSelection(1, true);
        }

        // Footer items are added after the initial selection, so that selection never runs a
        // footer action.
        drawer.addStickyFooterItem(new PrimaryDrawerItem().withName("المفضلة").withTypeface(face).withIdentifier(104));
        drawer.addStickyFooterItem(new PrimaryDrawerItem().withName("الأقسام").withTypeface(face).withIdentifier(102));
        drawer.addStickyFooterItem(new PrimaryDrawerItem().withName("المزيد من التطبيقات").withTypeface(face).withIdentifier(100));
        drawer.addStickyFooterItem(new PrimaryDrawerItem().withName("قيم التطبيق").withTypeface(face).withIdentifier(103));
        drawer.addStickyFooterItem(new PrimaryDrawerItem().withName("تواصل معنا").withTypeface(face).withIdentifier(101));


        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips between closing and opening, based on the flag rather than the
                // drawer's actual state.
                if (drawerStatus) {
                    drawer.closeDrawer();
                    drawerStatus = false;
                } else {
                    drawer.openDrawer();
                    drawerStatus = true;
                }
            }
        });


        // Card taps open MessageActivity with the message, its position in the shown list and a
        // flag saying which list it came from.
        categoryMessagesView.addOnItemTouchListener(new RecyclerTouchListener(getBaseContext(), categoryMessagesView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Compares against the text set by the 1000 branch; the position is only valid for
                // the list whose adapter the grid currently shows.
                if ("الجديدة".equals(categoryLabelView.getText())) {
                    message = newMessagesList.get(position);
                    Intent messageIntent = new Intent(getApplicationContext(), MessageActivity.class);
                    messageIntent.putExtra("messageObj", message);
                    messageIntent.putExtra("messagePosition", position);
                    messageIntent.putExtra("newMessageFlag", true);
                    // Each card tap adds one to a stored counter under "clicksCount".
                    tinydb.putInt("clicksCount", tinydb.getInt("clicksCount") + 1); // increase the number of clicks
                    startActivity(messageIntent);
                } else {
                    message = categoryMessagesList.get(position);
                    Intent messageIntent = new Intent(getApplicationContext(), MessageActivity.class);
                    messageIntent.putExtra("messageObj", message);
                    messageIntent.putExtra("messagePosition", position);
                    messageIntent.putExtra("newMessageFlag", false);
                    tinydb.putInt("clicksCount", tinydb.getInt("clicksCount") + 1); // increase the number of clicks
                    startActivity(messageIntent);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));


    }

    /**
     * Both branches install the same adapter over the favorites list; they differ only in the
     * toast for an empty list. Any exception is caught and ignored, so a failure before the
     * adapter swap leaves the earlier grid on screen.
     */
    private void getFavMessages() {
        try {
            // Favorites are also written under the categoryMessagesList key. If there are none,
            // the grid shows the empty list and the toast appears.
            categoryMessagesList = tinydb.getListObject("favMessages", Message.class);
            tinydb.putListObject("categoryMessagesList", (ArrayList) categoryMessagesList);
            if (categoryMessagesList.size() > 0) {
                // Favorites use true as the adapter's third argument, while category and
                // new-message loads pass false.
                cardAdapter = new MessageCardAdapter(getApplicationContext(), categoryMessagesList, true);
                categoryMessagesView.setAdapter(cardAdapter);
                progressBar.setVisibility(View.GONE);
                categoryMessagesView.setVisibility(View.VISIBLE);
            } else {
                cardAdapter = new MessageCardAdapter(getApplicationContext(), categoryMessagesList, true);
                categoryMessagesView.setAdapter(cardAdapter);
                progressBar.setVisibility(View.GONE);
                categoryMessagesView.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "ليس لديك رسائل في المفضلة", Toast.LENGTH_SHORT).show();
            }
            cardAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Shows the list read in onCreate, so new messages stored after the activity was created don't
     * appear until it is created again.
     */
    private void getNewMessages() {
        // With no new messages the grid shows the empty list; the progress bar and grid
        // visibility don't change.
        if (newMessagesList.size() > 0) {
            cardAdapter = new MessageCardAdapter(getBaseContext(), newMessagesList, false);
            categoryMessagesView.setAdapter(cardAdapter);
            cardAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
            categoryMessagesView.setVisibility(View.VISIBLE);
        } else {
            cardAdapter = new MessageCardAdapter(getBaseContext(), newMessagesList, false);
            categoryMessagesView.setAdapter(cardAdapter);
        }
    }

    /**
     * When online, the request is enqueued, so the result arrives later in the callbacks; Retrofit
     * on Android runs these callbacks on the main thread, which lets them touch the views. When
     * offline, the stored copy is shown at once.
     */
    private void getCategoryMessage(int categoryId) {
        if (InternetConnection.isInternetAvailable(getBaseContext())) {
            ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);
            // The category id is the only request argument; the response's results become the
            // grid's list.
            Call<GetMessagesResponse> call = apiService.getCategoryMessages(categoryId);
            call.enqueue(new Callback<GetMessagesResponse>() {
                @Override
                public void onResponse(Call<GetMessagesResponse> call, Response<GetMessagesResponse> response) {
                    if (response.body() == null) {
                        // An error status comes with no body; it is taken as a failed request.
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // On an empty result the progress bar is hidden, the grid stays hidden and a
                    // toast appears.
                    categoryMessagesList = response.body().getResults();
                    if (categoryMessagesList.size() > 0) {
                        // The adapter is swapped only for a non-empty result.
                        cardAdapter = new MessageCardAdapter(getBaseContext(), categoryMessagesList, false);
                        categoryMessagesView.setAdapter(cardAdapter);
                        cardAdapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                        categoryMessagesView.setVisibility(View.VISIBLE);
                        // The result is saved under the shared key and under a key per category.
                        // For category 7 the second key is "categoryMessages_7", which the offline
                        // branch reads later.
                        tinydb.putListObject("categoryMessagesList", (ArrayList) categoryMessagesList);
                        tinydb.putListObject("categoryMessages_" + categoryId, (ArrayList) categoryMessagesList);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getBaseContext(), "No data for now!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<GetMessagesResponse> call, Throwable t) {
                    // The grid empties, so no card of the earlier list is shown under this label.
                    categoryMessagesList = new ArrayList<>();
                    cardAdapter = new MessageCardAdapter(getBaseContext(), categoryMessagesList, false);
                    categoryMessagesView.setAdapter(cardAdapter);
                    progressBar.setVisibility(View.GONE);
                    categoryMessagesView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // The offline branch reads the per-category key that the online branch also writes,
            // and sets the shared categoryMessagesList key that the message screen pages.
            categoryMessagesList = tinydb.getListObject("categoryMessages_" + categoryId, Message.class);
            // An empty or never-saved category gives the same toast as an empty server result,
            // with the grid left hidden.
            if (categoryMessagesList.size() > 0) {
                tinydb.putListObject("categoryMessagesList", (ArrayList) categoryMessagesList);
                cardAdapter = new MessageCardAdapter(getBaseContext(), categoryMessagesList, false);
                categoryMessagesView.setAdapter(cardAdapter);
                progressBar.setVisibility(View.GONE);
                categoryMessagesView.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getBaseContext(), "No data for now!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Converts density-independent pixels to pixels for the current screen and rounds to the
     * nearest int; for example, 10dp at density 2.0 gives 20px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Number of columns; the column of an item is its adapter position modulo this.
         */
        private int spanCount;
        /**
         * Gap in pixels between items and, with includeEdge, at the outer edges.
         */
        private int spacing;
        /**
         * When true, outer edges and the first row get spacing too; when false, only gaps between
         * items do.
         */
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Offsets are computed from the adapter position, so each card keeps its column
            // spacing wherever it sits in the list.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spacing 20 and two spans, column 0 gets left 20 and right 10, and column 1
                // gets left 10 and right 20. The right of one column plus the left of the next is
                // 20, equal to the outer margins. Integer division can drop a pixel when spacing
                // isn't a multiple of spanCount.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing; every item gets bottom spacing, so each gap
                // between rows is one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // With spacing 20 and two spans, column 0 gets left 0 and right 10, and column 1
                // gets left 10 and right 0, so the outer edges stay flush and the middle gap is
                // 20.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // Rows after the first take the gap above them, so the first row sits flush with
                // the top.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
