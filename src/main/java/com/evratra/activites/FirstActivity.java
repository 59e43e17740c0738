/*
 * Splash screen that opens MainActivity after a fixed delay and prefetches data meanwhile.
 * onCreate sets a custom action bar, starts OneSignal and posts the launch task to run 5000 ms
 * later. It then queues the categories and new-messages requests, whose callbacks write
 * "categoriesList" and "newMessages" into TinyDB for later screens. The launch does not wait for
 * these requests.
 */
package com.evratra.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.evratra.R;
import com.evratra.api.ApiClient;
import com.evratra.api.ApiInterface;
import com.evratra.api.GetCategoriesResponse;
import com.evratra.api.GetMessagesResponse;
import com.evratra.classes.Category;
import com.evratra.classes.Message;
import com.evratra.modals.InternetConnection;
import com.evratra.modals.TinyDB;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class FirstActivity extends AppCompatActivity {

    private TinyDB tinydb;
    private List<Category> categoriesList;
    private List<Message> newMessagesList;
    private List<Message> categoryMessagesList;
    /**
     * Created on the main thread in onCreate, so posted tasks run there; kept so onDestroy can
     * cancel the launch.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        tinydb = new TinyDB(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.app_name);
        // setDisplayOptions replaces all display flags with DISPLAY_SHOW_CUSTOM alone, so the
        // custom layout set next is what the bar shows.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.action_bar_layout);

        // Notifications arriving while the app is in front are shown as system notifications, and
        // the device is unsubscribed when the user disables notifications.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        mHandler = new Handler();
        // 5000 ms after onCreate; the requests below run independently, and a reply arriving after
        // the launch is still written by its callback.
        mHandler.postDelayed(mLaunchTask, 5000);
        getCategories();
        getNewMessages();
    }
    private Runnable mLaunchTask = new Runnable() {
        public void run() {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(i);
            // Finishing removes the splash from the back stack, so Back from MainActivity does not
            // return here.
            finish();
        }
    };

    /**
     * Leaving the splash early drops the pending launch, so MainActivity is not opened.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mLaunchTask);
    }

    /**
     * Fills the "categoriesList" cache that CategoriesActivity reads when offline; nothing from it
     * is shown on this screen.
     */
    private void getCategories() {
        if(InternetConnection.isInternetAvailable(getApplicationContext())) {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<GetCategoriesResponse> call = apiService.getCategories();
            call.enqueue(new retrofit2.Callback<GetCategoriesResponse>() {
                @Override
                public void onResponse(Call<GetCategoriesResponse> call, Response<GetCategoriesResponse> response) {
                    if (response.body() == null) {
                        // An error status comes with no body; it is taken as a failed request.
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    categoriesList = response.body().getResults();
                    if (categoriesList.size() > 0) {
                        // Only a non-empty result replaces the cache; the cast needs getResults to
                        // return an ArrayList.
                        tinydb.putListObjectCategory("categoriesList", (ArrayList<Category>) categoriesList);
                    }else{
                        Toast.makeText(getApplicationContext(), "No data for now!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<GetCategoriesResponse> call, Throwable t) {
                }
            });
        }else{
            // Only this request shows a toast when offline; getNewMessages skips silently, so only
            // one message appears.
            Toast.makeText(getApplicationContext(), R.string.no_internet_text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the latest messages under "newMessages" through a separate TinyDB writer; both
     * response branches write the same way, so an empty reply also overwrites the cache.
     */
    private void getNewMessages() {
        if(InternetConnection.isInternetAvailable(getApplicationContext())) {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<GetMessagesResponse> call = apiService.getNewMessages();
            call.enqueue(new retrofit2.Callback<GetMessagesResponse>() {
                @Override
                public void onResponse(Call<GetMessagesResponse> call, Response<GetMessagesResponse> response) {
                    if (response.body() == null) {
                        // An error status comes with no body; it is taken as a failed request.
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    newMessagesList = response.body().getResults();
                    if (newMessagesList.size() > 0) {
                        tinydb.putListObjectNewMessages("newMessages", (ArrayList<Message>) newMessagesList);
                    } else {
                        tinydb.putListObjectNewMessages("newMessages", (ArrayList<Message>) newMessagesList);
                    }
                }

                @Override
                public void onFailure(Call<GetMessagesResponse> call, Throwable t) {
                    // newMessagesList is assigned only from a response body, and this request runs
                    // once per activity, so the field is still null when it is written here.
                    tinydb.putListObjectNewMessages("newMessages", (ArrayList<Message>) newMessagesList);
                }
            });
        }
    }
}
