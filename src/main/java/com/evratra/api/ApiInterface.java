/*
 * Declares the Retrofit calls to the back end; each method returns a Call that sends its request
 * only when executed or enqueued.
 */
package com.evratra.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ApiInterface {

    //This interface includes request apis to reach back end
    @GET("getCategories/")
    Call<GetCategoriesResponse> getCategories();

    @GET("getNewMessages/")
    Call<GetMessagesResponse> getNewMessages();

    /**
     * The int fills the path template, so category 3 requests getCategoryMessages/IdCategory=3.
     */
    @GET("getCategoryMessages/IdCategory={IdCategory}")
    Call<GetMessagesResponse> getCategoryMessages(
            @Path("IdCategory") int categoryID
    );


}
