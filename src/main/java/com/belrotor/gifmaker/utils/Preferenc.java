/*
 * Reads and writes string lists in the app's private preferences file; each list is stored under
 * its key as the text of one JSON array.
 */
package com.belrotor.gifmaker.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The app's stored settings; a list is kept in order as one JSON array, so any text fits.
 */
public class Preferenc {

    private final SharedPreferences preferences;

    public Preferenc(Context context) {
        preferences = context.getSharedPreferences("Preferenc", Context.MODE_PRIVATE);
    }

    public ArrayList<String> getListString(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // A missing key reads as an empty array and so as an empty list; text that fails to
            // parse is only logged, and the items read so far are returned.
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void putListString(String key, ArrayList<String> list) {
        // apply writes to disk later, but the in-memory preferences change at once, so a
        // getListString right after sees the new list.
        preferences.edit().putString(key, new JSONArray(list).toString()).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
