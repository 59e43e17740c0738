/*
 * Holds what Gson reads from a messages reply: the JSON array under "results" becomes a list of
 * Message.
 */
package com.evratra.api;

import com.evratra.classes.Message;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetMessagesResponse {

    @SerializedName("results")
    private List<Message> results;

    public List<Message> getResults() {
        return results;
    }
}
