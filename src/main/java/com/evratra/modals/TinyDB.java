/*
 * Wraps the default SharedPreferences. Ints are stored directly, with 0 as the default. Lists go
 * through one Gson instance: they are written as a JSON string and read back using an ArrayList<T>
 * type built at runtime from the element class. The Category and Message methods only pass through
 * to the generic pair, so every list shares one format. Writes use apply, so later reads see them
 * at once while the disk write happens in the background.
 */
package com.evratra.modals;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evratra.classes.Category;
import com.evratra.classes.Message;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Keeps ints and lists of objects in the default SharedPreferences; lists are stored as Gson JSON.
 */
public class TinyDB {

    private SharedPreferences preferences;
    private Gson gson = new Gson();

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public int getInt(String key) {
        // A key that was never written reads as 0, as when a counter is read before its first
        // putInt.
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public <T> void putListObject(String key, ArrayList<T> objArray) {
        preferences.edit().putString(key, gson.toJson(objArray)).apply();
    }

    /**
     * An absent key, or a list stored as null, reads back as an empty list.
     */
    public <T> ArrayList<T> getListObject(String key, Class<T> mClass) {
        // The default string "null" is JSON null, which Gson returns as a Java null. The
        // parameterized type makes Gson build T objects rather than generic maps.
        ArrayList<T> objects = gson.fromJson(preferences.getString(key, "null"),
                TypeToken.getParameterized(ArrayList.class, mClass).getType());
        return objects == null ? new ArrayList<T>() : objects;
    }

    public void putListObjectCategory(String key, ArrayList<Category> objArray) {
        putListObject(key, objArray);
    }

    public ArrayList<Category> getListObjectCategory(String key, Class<Category> mClass) {
        return getListObject(key, mClass);
    }

    public void putListObjectNewMessages(String key, ArrayList<Message> objArray) {
        putListObject(key, objArray);
    }

    public ArrayList<Message> getListObjectNewMessages(String key, Class<Message> mClass) {
        return getListObject(key, mClass);
    }
}
