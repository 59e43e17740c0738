/*
 * Holds what Gson reads from a categories reply: the JSON array under "results" becomes a list of
 * Category.
 */
package com.evratra.api;

import com.evratra.classes.Category;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCategoriesResponse {

    @SerializedName("results")
    private List<Category> results;

    public List<Category> getResults() {
        return results;
    }
}
