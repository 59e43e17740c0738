/*
 * Activity listing the messages of one category, chosen by the categoryId and categoryLabel
 * extras. onCreate starts an interstitial ad load, sets up the list and calls getCategoryMessage.
 * That method fetches the category's messages from the API when online and caches them under
 * "categoryMessages_" plus the id, or reads that cache when offline. The interstitial is shown as
 * soon as it finishes loading. Tapping a message stores the current list under
 * "categoryMessagesList" and opens MessageActivity at that position.
 */
package com.evratra.activites;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evratra.R;
import com.evratra.api.ApiClient;
import com.evratra.api.ApiInterface;
import com.evratra.api.GetMessagesResponse;
import com.evratra.classes.Message;
import com.evratra.modals.DividerItemDecoration;
import com.evratra.modals.FontCache;
import com.evratra.modals.InternetConnection;
import com.evratra.modals.NewMessagesAdapter;
import com.evratra.modals.RecyclerTouchListener;
import com.evratra.modals.TinyDB;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class CategoryMessagesActivity extends AppCompatActivity {

    private int messagePosition;
    private TextView categoryLabelView;
    private ProgressBar progressBar;
    private List<Message> categoryMessagesList;
    private Message message;
    TinyDB tinydb;
    private String categoryLabel;
    private int categoryId;
    private NewMessagesAdapter mAdapter;
    private RecyclerView categoryMessagesView;
    InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_messages);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_screen));
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        tinydb = new TinyDB(getApplicationContext());

        // Each load shows the ad at once through showInterstitial; the loadAd call below starts
        // the one load this activity makes.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
        mInterstitialAd.loadAd(adRequest);

        categoryLabelView = findViewById(R.id.category_label);
        categoryMessagesView = findViewById(R.id.messages_list);
        progressBar = findViewById(R.id.progress_bar);
        categoryMessagesView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext());
        categoryMessagesView.setLayoutManager(mLayoutManager);
        categoryMessagesView.setItemAnimator(new DefaultItemAnimator());
        categoryMessagesView.addItemDecoration(new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL));

        // Defaults to 0 when the extra is absent; the id goes into both the API request and the
        // cache key, e.g. id 12 gives "categoryMessages_12".
        categoryId = getIntent().getIntExtra("categoryId", 0);
        categoryLabel = getIntent().getStringExtra("categoryLabel");
        categoryLabelView.setText(categoryLabel);

        Typeface mTypeface = FontCache.get("fonts/Sukar-Regular.ttf", getApplicationContext());
        categoryLabelView.setTypeface(mTypeface);

        // Called only after categoryId and the views are set, since the request and both result
        // branches use them.
        getCategoryMessage();

        categoryMessagesView.addOnItemTouchListener(new RecyclerTouchListener(getBaseContext(), categoryMessagesView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The position indexes categoryMessagesList, which backs the current adapter, so
                // it matches the tapped row.
                message = categoryMessagesList.get(position);
                //go to message activity
                Intent myMessageIntent = new Intent(getApplicationContext(), MessageActivity.class);
                // This putExtra overload needs Message to be Parcelable or Serializable.
                myMessageIntent.putExtra("messageObj", message);
                // MessageActivity pages categoryMessagesList, so the list shown here is written
                // there and messagePosition indexes it.
                tinydb.putListObject("categoryMessagesList", (ArrayList<Message>) categoryMessagesList);
                myMessageIntent.putExtra("showCategoryLabel", true);
                myMessageIntent.putExtra("messagePosition", position);
                // The "categoryMessages_" prefix matches the cache key pattern used in
                // getCategoryMessage; FavMessagesActivity passes "favMessages" here instead.
                myMessageIntent.putExtra("nextPrvType", "categoryMessages_");
                // Shared tap counter, incremented the same way by the other list screens.
                tinydb.putInt("clicksCount", tinydb.getInt("clicksCount") + 1);
                startActivity(myMessageIntent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }


    /**
     * Online, the result arrives asynchronously and the list is set in the callback; offline, the
     * per-category cache is read at once. On an empty result either branch only shows a toast,
     * leaving the progress bar visible and the list in its current visibility.
     */
    private void getCategoryMessage() {
        if(InternetConnection.isInternetAvailable(getBaseContext())) {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<GetMessagesResponse> call = apiService.getCategoryMessages(categoryId);
            call.enqueue(new retrofit2.Callback<GetMessagesResponse>() {
                @Override
                public void onResponse(Call<GetMessagesResponse> call, Response<GetMessagesResponse> response) {
                    if (response.body() == null) {
                        // An error status comes with no body; it is taken as a failed request.
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    categoryMessagesList = response.body().getResults();
                    if (categoryMessagesList.size() > 0) {
                        mAdapter = new NewMessagesAdapter(getBaseContext(), categoryMessagesList, false);
                        categoryMessagesView.setAdapter(mAdapter);
                        progressBar.setVisibility(View.GONE);
                        categoryMessagesView.setVisibility(View.VISIBLE);
                        // Only a non-empty result is cached, so the last good list for this
                        // category survives an empty reply; the cast needs getResults to return an
                        // ArrayList.
                        tinydb.putListObject("categoryMessages_" + categoryId, (ArrayList<Message>) categoryMessagesList);
                    } else {
                        Toast.makeText(getBaseContext(), "No data for now!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<GetMessagesResponse> call, Throwable t) {
                    // A failed or bodiless response hides the spinner and shows the list with
                    // whatever adapter it already had, which is none on the first load.
                    progressBar.setVisibility(View.GONE);
                    categoryMessagesView.setVisibility(View.VISIBLE);
                }
            });
        }else{
            // Reads the list the online branch last cached for this id; nothing is fetched again
            // until the screen is reopened with a connection.
            categoryMessagesList = tinydb.getListObject("categoryMessages_"+categoryId, Message.class);
            if(categoryMessagesList.size() > 0) {
                mAdapter = new NewMessagesAdapter(getBaseContext(), categoryMessagesList, false);
                categoryMessagesView.setAdapter(mAdapter);
                progressBar.setVisibility(View.GONE);
                categoryMessagesView.setVisibility(View.VISIBLE);
            }else{
                Toast.makeText(getBaseContext(), "No data for now!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Guards the show on isLoaded; it is reached from onAdLoaded, so the check normally passes.
     */
    private void showInterstitial() {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
