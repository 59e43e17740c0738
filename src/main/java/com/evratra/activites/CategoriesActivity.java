/*
 * Fragment that lists message categories and opens a category's messages when one is tapped.
 * getCategories fetches the list from the API when a connection is available, shows it and caches
 * it in TinyDB under "categoriesList". Offline it shows that cache instead, the same key
 * FirstActivity fills at startup. It runs from onCreateView and again from every onResume, so the
 * first display loads twice. A tap passes the category's id and label to CategoryMessagesActivity
 * and bumps the shared "clicksCount" counter.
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
import com.evratra.api.GetCategoriesResponse;
import com.evratra.classes.Category;
import com.evratra.modals.CategoriesAdapter;
import com.evratra.modals.DividerItemDecoration;
import com.evratra.modals.InternetConnection;
import com.evratra.modals.MyApplication;
import com.evratra.modals.RecyclerTouchListener;
import com.evratra.modals.TinyDB;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class CategoriesActivity extends Fragment {

    private int categoryPosition;
    private ProgressBar progressBar;
    private TinyDB tinydb;
    private Category category;
    private CategoriesAdapter mAdapter;
    private RecyclerView categoriesView;
    /**
     * Replaced on each load; the click handler indexes it with the adapter position, which lines
     * up because each adapter is built from this same list.
     */
    private List<Category> categoriesList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_categoreis, container, false);

        progressBar = view.findViewById(R.id.progress_bar);
        categoriesView = view.findViewById(R.id.categories_list);
        categoriesView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        categoriesView.setLayoutManager(mLayoutManager);
        categoriesView.setItemAnimator(new DefaultItemAnimator());
        categoriesView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        // Created before getCategories, since the offline branch reads the cache through it and
        // the online branch writes it.
        tinydb = new TinyDB(getContext());
        getCategories();

        categoriesView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), categoriesView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                category = categoriesList.get(position);
                categoryPosition = position;
                //go to category messages activity
                Intent categoryIntent = new Intent(getContext(), CategoryMessagesActivity.class);
                // CategoryMessagesActivity reads these back with getIntExtra and getStringExtra,
                // using 0 as the id default.
                categoryIntent.putExtra("categoryId", category.getIdCategory());
                categoryIntent.putExtra("categoryLabel", category.getLabel());
                // Same key the message lists increment, so taps on every shown list add up in one
                // counter; each tap adds one.
                tinydb.putInt("clicksCount", tinydb.getInt("clicksCount") + 1);
                startActivity(categoryIntent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return view;
    }

    /**
     * Online, the request is queued and the list is set up in its callback; offline, the cached
     * list is read at once. In the offline branch the progress bar stays visible on an empty cache
     * or a read error.
     */
    private void getCategories() {
        if(InternetConnection.isInternetAvailable(getContext())) {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<GetCategoriesResponse> call = apiService.getCategories();
            call.enqueue(new Callback<GetCategoriesResponse>() {
                @Override
                public void onResponse(Call<GetCategoriesResponse> call, Response<GetCategoriesResponse> response) {
                    if (response.body() == null) {
                        // An error status comes with no body; it is taken as a failed request.
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    categoriesList = response.body().getResults();
                    // With an empty result the list is emptied and a toast is shown; the progress
                    // bar stays visible and a list not yet shown stays hidden.
                    if (categoriesList.size() > 0) {
                        mAdapter = new CategoriesAdapter(getContext(), categoriesList);
                        categoriesView.setAdapter(mAdapter);
                        progressBar.setVisibility(View.GONE);
                        categoriesView.setVisibility(View.VISIBLE);
                        // The cache is written only for a non-empty result, so an empty reply
                        // keeps the last good list for offline use; the cast needs getResults to
                        // return an ArrayList.
                        tinydb.putListObjectCategory("categoriesList", (ArrayList<Category>) categoriesList);
                    }else{
                        mAdapter = new CategoriesAdapter(getContext(), categoriesList);
                        categoriesView.setAdapter(mAdapter);
                        Toast.makeText(getContext(), "No data for now!", Toast.LENGTH_SHORT).show();
                    }
                }

                // On failure the spinner is hidden and the list is shown with whatever adapter it
                // already had.
                @Override
                public void onFailure(Call<GetCategoriesResponse> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    categoriesView.setVisibility(View.VISIBLE);
                }
            });
        }else{
            try{
                // Any exception while reading the cache ends in a long toast, with the progress
                // bar still showing.
                categoriesList = tinydb.getListObjectCategory("categoriesList", Category.class);
                if(categoriesList.size() > 0) {
                    mAdapter = new CategoriesAdapter(getContext(), categoriesList);
                    categoriesView.setAdapter(mAdapter);
                    progressBar.setVisibility(View.GONE);
                    categoriesView.setVisibility(View.VISIBLE);
                }else{
                    Toast.makeText(getContext(), "No data for now!", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception ex){
                Toast.makeText(getContext(), "للاسف حدثت مشكلة الرجاء المحاولة مره اخرى" , Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen; on first display it repeats the call already made
        // in onCreateView.
        getCategories();
        // Screen views are reported under this name on each resume, including the first.
        MyApplication.getInstance().trackScreenView("Categories Screen");
    }
}
