/*
 * Fragment listing messages saved as favorites, read only from the TinyDB "favMessages" list with
 * no network call. The list is read in onCreateView and read again on every onResume after the old
 * one is cleared. Tapping a message writes the favorites list under "categoryMessagesList" and
 * opens MessageActivity at that position with "favMessages" as its nextPrvType.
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

import com.evratra.R;
import com.evratra.classes.Message;
import com.evratra.modals.DividerItemDecoration;
import com.evratra.modals.MyApplication;
import com.evratra.modals.NewMessagesAdapter;
import com.evratra.modals.RecyclerTouchListener;
import com.evratra.modals.TinyDB;

import java.util.ArrayList;
import java.util.List;

public class FavMessagesActivity extends Fragment {

    private ProgressBar progressBar;
    private Message message;
    private List<Message> favMessagesList;
    private int messagePosition;
    private RecyclerView favMessagesView;
    private NewMessagesAdapter mAdapter;
    TinyDB tinydb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_newmessages, container, false);

        progressBar = view.findViewById(R.id.progress_bar);
        favMessagesView = view.findViewById(R.id.messages_list);
        favMessagesView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        favMessagesView.setLayoutManager(mLayoutManager);
        favMessagesView.setItemAnimator(new DefaultItemAnimator());
        favMessagesView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        tinydb = new TinyDB(getContext());
        // First read; onResume reads again right after, since a fragment resumes after its view is
        // created.
        getFavMessages();

        favMessagesView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), favMessagesView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The position indexes favMessagesList, the list the current adapter was built
                // from.
                message = favMessagesList.get(position);
                //go to message activity
                Intent myMessageIntent = new Intent(getContext(), MessageActivity.class);
                myMessageIntent.putExtra("messageObj", message);
                myMessageIntent.putExtra("messagePosition", position);
                // MessageActivity pages categoryMessagesList, so the list shown here is written
                // there and the position indexes it.
                tinydb.putListObject("categoryMessagesList", (ArrayList<Message>) favMessagesList);
                myMessageIntent.putExtra("nextPrvType", "favMessages");
                tinydb.putInt("clicksCount", tinydb.getInt("clicksCount") + 1);
                startActivity(myMessageIntent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return view;
    }

    /**
     * The empty catch swallows every error inside, so a failure partway leaves whatever visibility
     * and adapter were set before it.
     */
    private void getFavMessages(){
        try{
            favMessagesList = tinydb.getListObject("favMessages", Message.class);
            if(favMessagesList.size() > 0) {
                // Passes true as the third adapter argument, where CategoryMessagesActivity passes
                // false.
                mAdapter = new NewMessagesAdapter(getContext(), favMessagesList, true);
                favMessagesView.setAdapter(mAdapter);
                progressBar.setVisibility(View.GONE);
                favMessagesView.setVisibility(View.VISIBLE);
            }else{
                // An empty favorites list still hides the spinner and shows the list, keeping the
                // previous adapter.
                progressBar.setVisibility(View.GONE);
                favMessagesView.setVisibility(View.VISIBLE);
            }
            // If no adapter was ever set, this throws and the catch below takes it; otherwise it
            // refreshes the adapter bound last.
            mAdapter.notifyDataSetChanged();
        }catch (Exception ex){

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing empties the list object the current adapter holds; getFavMessages then assigns
        // the list it reads.
        favMessagesList.clear();
        getFavMessages();
        // Reported under this screen name on every resume.
        MyApplication.getInstance().trackScreenView("Favorite Messages Screen");
    }
}
