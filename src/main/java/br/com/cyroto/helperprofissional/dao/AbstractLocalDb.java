package br.com.cyroto.helperprofissional.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps one object per class on the device, as JSON in private preferences keyed by the class
 * name. Saving an object replaces the one stored for its class.
 */
public abstract class AbstractLocalDb<E> {

    private SharedPreferences preferences;

    public AbstractLocalDb(Context context) {
        preferences = context.getSharedPreferences("localdb", Context.MODE_PRIVATE);
    }

    public void save(E object) {
        preferences.edit().putString(object.getClass().getName(), new Gson().toJson(object)).commit();
    }

    /**
     * The stored object of that class, or null when none is stored.
     */
    public E getDefault(Class<E> clazz) {
        String json = preferences.getString(clazz.getName(), null);
        return json == null ? null : new Gson().fromJson(json, clazz);
    }

    public void clearObject(Class clazz) {
        preferences.edit().remove(clazz.getName()).commit();
    }
}
