package br.com.cyroto.helperprofissional.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of incoming calls: table chamado(id, usuario, chamado, data), data in epoch
 * milliseconds.
 */
public class OpenHelperChamado extends SQLiteOpenHelper {

    public OpenHelperChamado(Context context) {
        super(context, "chamado.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table chamado(id integer primary key, usuario text, chamado text, data integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
