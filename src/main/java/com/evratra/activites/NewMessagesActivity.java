/*
 * Lists the latest messages in a fragment, fetching them from the API when a connection is
 * available and reading the TinyDB cache "newMessages" when it is not. A successful non-empty
 * fetch also writes that cache. Tapping a row opens MessageActivity with the message, its row
 * index and newMessageFlag set, which makes MessageActivity walk the same "newMessages" list, so
 * the index lines up. The list is loaded in onCreateView and loaded again in every onResume.
 */
package com.evratra.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evratra.R;
import com.evratra.api.ApiClient;
import com.evratra.api.ApiInterface;
import com.evratra.api.GetMessagesResponse;
import com.evratra.classes.Message;
import com.evratra.modals.DividerItemDecoration;
import com.evratra.modals.InternetConnection;
import com.evratra.modals.MyApplication;
import com.evratra.modals.NewMessagesAdapter;
import com.evratra.modals.RecyclerTouchListener;
import com.evratra.modals.TinyDB;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Extends Fragment, so an activity hosts it and it builds its views in onCreateView.
 */
public class NewMessagesActivity extends Fragment {

    private RecyclerView newMessagesView;
    /**
     * The list given to the adapter; taps read from it by row position, so it must stay the same
     * object as the one shown.
     */
    private List<Message> newMessagesList;
    private NewMessagesAdapter mAdapter;
    /**
     * Stores the cached list under "newMessages" and a tap counter under "clicksCount".
     */
    private TinyDB tinydb;
    private Message message;
    private int messagePosition;
    private ProgressBar progressBar;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passes false so the inflater does not attach the view to the container; the fragment
        // manager adds the returned view.
        View view = inflater.inflate(R.layout.activity_newmessages, container, false);
        progressBar = view.findViewById(R.id.progress_bar);
        newMessagesView = view.findViewById(R.id.messages_list);
        newMessagesView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        newMessagesView.setLayoutManager(mLayoutManager);
        newMessagesView.setItemAnimator(new DefaultItemAnimator());
        newMessagesView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        tinydb = new TinyDB(getContext());
        // The first load happens before the tap listener is attached; the network path fills the
        // list later, in its callback.
        getNewMessages();
        // add click to recyview
        newMessagesView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), newMessagesView ,new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes newMessagesList directly, matching the adapter built from the
                // same list.
                message = newMessagesList.get(position);
                Intent messageIntent = new Intent(getContext(), MessageActivity.class);
                // send message object to message activity
                messageIntent.putExtra("messageObj", message);
                // send message position - message activity used it for next and previous times
                messageIntent.putExtra("messagePosition",position);

                // send clicked message's parent
                messageIntent.putExtra("nextPrvType","newMessages");
                // Makes MessageActivity read the "newMessages" cache for next and previous, the
                // same list that supplied this position.
                messageIntent.putExtra("newMessageFlag", true);

                // increment click counter
                tinydb.putInt("clicksCount",tinydb.getInt("clicksCount")+1);

                // start message intent
                startActivity(messageIntent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        return view;
    }

    private void getNewMessages(){
        // Chooses between the network path and the cached path.
        if(InternetConnection.isInternetAvailable(getContext())) {
            // news messages
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

            Call<GetMessagesResponse> call = apiService.getNewMessages();
            // enqueue runs the request off the main thread; Retrofit on Android delivers
            // onResponse and onFailure on the main thread, so the views can be touched there.
            call.enqueue(new Callback<GetMessagesResponse>() {
                             @Override
                             public void onResponse(Call<GetMessagesResponse> call, Response<GetMessagesResponse> response) {
                                 if (response.body() == null) {
                                     // An error status comes with no body; it is taken as a failed request.
                                     onFailure(call, new HttpException(response));
                                     return;
                                 }
                                 // get all new messages
                                 newMessagesList = response.body().getResults();
                                 // check length > 0
                                 if (newMessagesList.size() > 0) {
                                     // show messages to user
                                     mAdapter = new NewMessagesAdapter(getContext(), newMessagesList, true);
                                     // Only a non-empty result replaces the cache, so an empty
                                     // response keeps the last cached messages for offline use.
                                     newMessagesView.setAdapter(mAdapter);

                                     // hide loading
                                     progressBar.setVisibility(View.GONE);
                                     newMessagesView.setVisibility(View.VISIBLE);

                                     // save new messages to tinydb
                                     tinydb.putListObject("newMessages", (ArrayList<Message>)newMessagesList);
                                 } else {
                                     // The rows shown are the list the taps index, so an empty
                                     // result empties the list.
                                     mAdapter = new NewMessagesAdapter(getContext(), newMessagesList, true);
                                     newMessagesView.setAdapter(mAdapter);
                                 }
                                 // Spinner and list visibility are set on both the empty and the
                                 // non-empty path.
                                 progressBar.setVisibility(View.GONE);
                                 newMessagesView.setVisibility(View.VISIBLE);
                             }

                             @Override
                             public void onFailure(Call<GetMessagesResponse> call, Throwable t) {
                                 // A failed request leaves the previous adapter and list in place
                                 // and shows no message to the user.
                                 progressBar.setVisibility(View.GONE);
                                 newMessagesView.setVisibility(View.VISIBLE);
                             }
                         }
            );
        }
        else{
            // An exception while reading or showing the cache skips the visibility changes and
            // ends in a toast.
            try {
                // if there no internet get new messages from db
                newMessagesList = tinydb.getListObject("newMessages", Message.class);

                // check length > 0
                if (newMessagesList.size() > 0) {
                    // show messages to user
                    mAdapter = new NewMessagesAdapter(getContext(), newMessagesList, true);
                    newMessagesView.setAdapter(mAdapter);

                    // hide loading
                    progressBar.setVisibility(View.GONE);
                    newMessagesView.setVisibility(View.VISIBLE);

                    // save new messages to tinydb
                    tinydb.putListObject("newMessages", (ArrayList<Message>)newMessagesList);
                }
                progressBar.setVisibility(View.GONE);
                newMessagesView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Toast.makeText(getContext(), "للاسف حدثت مشكلة الرجاء المحاولة مره اخرى", Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Loads again on each resume, so returning from MessageActivity refreshes the list.
        getNewMessages();
        // track screen view
        MyApplication.getInstance().trackScreenView("New Messages Screen");
    }

}
