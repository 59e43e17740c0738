/*
 * Holds one category that Gson reads from the back end's JSON, each field bound to the key in its
 * @SerializedName; CategoriesAdapter shows the label and both counts.
 */
package com.evratra.classes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Serializable {
    @SerializedName("IdCategory")
    private int IdCategory;

    /**
     * IsActive is kept as the raw JSON string and is not parsed into a boolean.
     */
    @SerializedName("IsActive")
    private String IsActive;

    @SerializedName("Label")
    private String Label;

    @SerializedName("TotalMessages")
    private int TotalMessages;

    @SerializedName("NewMessagesCount")
    private int NewMessagesCount;

    /**
     * The constructor leaves NewMessagesCount at 0, so only Gson or setNewMessagesCount gives it a
     * value, and a zero count hides the new-messages text in CategoriesAdapter.
     */
    public Category(int idCategory, String isActive, String label, int totalMessages) {
        IdCategory = idCategory;
        IsActive = isActive;
        Label = label;
        TotalMessages = totalMessages;
    }

    public int getIdCategory() {
        return IdCategory;
    }

    public void setIdCategory(int idCategory) {
        IdCategory = idCategory;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }

    public String getLabel() {
        return Label;
    }

    public void setLabel(String label) {
        Label = label;
    }

    public int getTotalMessages() {
        return TotalMessages;
    }

    public void setTotalMessages(int totalMessages) {
        TotalMessages = totalMessages;
    }

    public int getNewMessagesCount() {
        return NewMessagesCount;
    }

    public void setNewMessagesCount(int newMessagesCount) {
        NewMessagesCount = newMessagesCount;
    }
}
