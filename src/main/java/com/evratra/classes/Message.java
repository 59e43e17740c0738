/*
 * Holds one message that Gson reads from JSON. The three adapters in com.evratra.modals read its
 * text, category label and IsNew flag, and write decoded text back through setMessage.
 */
package com.evratra.classes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Message implements Serializable {

    @SerializedName("IdMessage")
    private int IdMessage;

    @SerializedName("IdCategory")
    private int IdCategory;

    @SerializedName("IdLangage")
    private int IdLangage;

    @SerializedName("IdUser")
    private int IdUser;

    /**
     * The text may carry "U+" codes, which the adapters replace in place through setMessage, so
     * after the first bind the stored text already holds the emoji characters.
     */
    @SerializedName("Message")
    private String Message;

    @SerializedName("CategoryLabel")
    private String CategoryLabel;

    @SerializedName("IsActive")
    private String IsActive;

    /**
     * Both dates stay as the strings the JSON gives, and nothing here parses them.
     */
    @SerializedName("DateInserted")
    private String DateInserted;

    @SerializedName("DateLastChange")
    private String DateLastChange;

    /**
     * IsNew has no setter, so only the constructor or Gson sets it; the adapters show the new icon
     * when it is true.
     */
    @SerializedName("IsNew")
    private boolean IsNew;
    private boolean IsFaved = false;

    /**
     * Sets every field except IsFaved, which keeps its false default.
     */
    public Message(int idMessage, int idCategory, int idLangage, int idUser,
                   String message, String categoryLabel, String isActive, String dateInserted, String dateLastChange, boolean isNew) {
        IdMessage = idMessage;
        IdCategory = idCategory;
        IdLangage = idLangage;
        IdUser = idUser;
        Message = message;
        CategoryLabel = categoryLabel;
        IsActive = isActive;
        DateInserted = dateInserted;
        DateLastChange = dateLastChange;
        IsNew = isNew;
    }

    public int getIdMessage() {
        return IdMessage;
    }

    public void setIdMessage(int idMessage) {
        IdMessage = idMessage;
    }

    public int getIdCategory() {
        return IdCategory;
    }

    public void setIdCategory(int idCategory) {
        IdCategory = idCategory;
    }

    public int getIdLangage() {
        return IdLangage;
    }

    public void setIdLangage(int idLangage) {
        IdLangage = idLangage;
    }

    public int getIdUser() {
        return IdUser;
    }

    public void setIdUser(int idUser) {
        IdUser = idUser;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }

    public String getDateInserted() {
        return DateInserted;
    }

    public void setDateInserted(String dateInserted) {
        DateInserted = dateInserted;
    }

    public String getDateLastChange() {
        return DateLastChange;
    }

    public void setDateLastChange(String dateLastChange) {
        DateLastChange = dateLastChange;
    }

    public String getCategoryLabel() {
        return CategoryLabel;
    }

    public void setCategoryLabel(String categoryLabel) {
        CategoryLabel = categoryLabel;
    }

    public boolean isNew() {
        return IsNew;
    }

    public boolean isFaved() {
        return IsFaved;
    }
    public void setIsFaved(boolean status) {
        IsFaved = status;
    }


}
