/*
 * Stores and reads service calls in a local SQLite table named chamado. Each row holds an id, a
 * user JSON text, a service JSON text and a save time in epoch milliseconds. Each method opens its
 * own OpenHelperChamado database handle and closes it before returning, so calls share no open
 * connection. save removes any row with the same id before inserting, and deleteTimeout drops rows
 * saved more than 30 minutes ago. getAllAsync runs the full read on an AsyncTask, shows a progress
 * dialog meanwhile, and reports through the CallBack interface on the main thread.
 */
package br.com.cyroto.helperprofissional.dao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import br.com.cyroto.helperprofissional.R;
import br.com.cyroto.helperprofissional.model.Chamado;
import br.com.cyroto.helperprofissional.model.ChamadoLocal;
import br.com.cyroto.helperprofissional.model.UsuarioChamado;
import br.com.cyroto.helperprofissional.model.request.ChamadoRequest;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChamadoDao {

    /**
     * Used both to build the database helper and to own the progress dialog in getAllAsync, so
     * there it must be a context that can host a dialog.
     */
    private Context context;

    public ChamadoDao(Context context) {
        this.context = context;
    }

    /**
     * Returns every row with the highest id first, filling only id and date. The user and service
     * JSON columns are selected but not parsed here, so those fields stay unset. An empty table
     * gives an empty list.
     */
    public List<ChamadoLocal> getAll() {
        OpenHelperChamado openHelper = new OpenHelperChamado(this.context);
        SQLiteDatabase db = openHelper.getReadableDatabase();

        String SQL_QUERY = "select id,usuario,chamado,data from chamado order by id desc";
        Cursor cursor = db.rawQuery(SQL_QUERY,null);

        List<ChamadoLocal> chamados = new ArrayList<ChamadoLocal>();

        if (cursor.moveToFirst()) {
            do {
                ChamadoLocal chamado = new ChamadoLocal();
                chamado.setId(cursor.getString(0));
                // The data column holds epoch milliseconds, as written by save with new
                // Date().getTime().
                chamado.setData(new Date(cursor.getLong(3)));
                chamados.add(chamado);
            } while (cursor.moveToNext());
        }


        cursor.close();
        db.close();

        return chamados;
    }

    /**
     * Joins every id in descending order, each followed by a comma. Ids 7 and 5 give "7,5,", and
     * an empty table gives an empty string.
     */
    public String getAllIds() {
        OpenHelperChamado openHelper = new OpenHelperChamado(this.context);
        SQLiteDatabase db = openHelper.getReadableDatabase();

        String SQL_QUERY = "select id from chamado order by id desc";
        Cursor cursor = db.rawQuery(SQL_QUERY,null);

        String chave = "";

        if (cursor.moveToFirst()) {
            do {
                chave += cursor.getString(0)+",";
            } while (cursor.moveToNext());
        }


        cursor.close();
        db.close();

        return chave;
    }


    /**
     * Unlike getAll, this read also parses usuario and chamado from JSON. Call it from the main
     * thread, since AsyncTask.execute and the dialog need it. Each run ends in exactly one
     * callback: the list or an error text.
     */
    public void getAllAsync(final CallBack callback){

        AsyncTask<String,String,String> task = new AsyncTask<String, String, String>(){

            ProgressDialog dialog;

            // Filled on the background thread and handed to onResponse; it is a field because
            // doInBackground can only return the error text.
            List<ChamadoLocal> chamados=new ArrayList<>();

            @Override
            protected void onPreExecute() {
                try {
                    // Any failure creating or showing the dialog is swallowed so the read still
                    // runs; onPostExecute checks for null before dismissing.
                    dialog=new ProgressDialog(context, R.style.AppTheme_AlertDialog);
                    dialog.setCancelable(false);
                    dialog.setMessage("Buscando dados...");
                    dialog.show();
                } catch (Exception e) {

                }
            }

            @Override
            protected String doInBackground(String... strings) {
                // An empty string means success; onPostExecute uses its length to choose the
                // callback.
                String msgErro="";
                try {
                    OpenHelperChamado openHelper = new OpenHelperChamado(context);
                    SQLiteDatabase db = openHelper.getReadableDatabase();

                    String SQL_QUERY = "select id,usuario,chamado,data from chamado order by id desc";
                    Cursor cursor = db.rawQuery(SQL_QUERY,null);


                    if (cursor.moveToFirst()) {
                        do {
                            ChamadoLocal chamado = new ChamadoLocal();
                            chamado.setId(cursor.getString(0));
                            chamado.setUsuario(new Gson().fromJson(cursor.getString(1),UsuarioChamado.class));
                            chamado.setServiceData(new Gson().fromJson(cursor.getString(2),Chamado.class));
                            chamado.setData(new Date(cursor.getLong(3)));
                            chamados.add(chamado);
                        } while (cursor.moveToNext());
                    }


                    cursor.close();
                    db.close();
                } catch (Exception ex) {
                    // Fallback text, used only if building the stack trace fails; otherwise the
                    // full stack trace goes to onFailure.
                    msgErro="ocorru um erro";
                    try {
                        msgErro= Log.getStackTraceString(ex);
                    } catch (Exception e2) {

                    }
                }

                return msgErro;
            }

            @Override
            protected void onPostExecute(String msgErro) {

                try {
                    if (dialog !=null)
                        dialog.dismiss();
                } catch (Exception e) {

                }


                // Any error text sends only onFailure, so rows read before the failure never reach
                // the caller.
                if (msgErro.length()==0){
                    callback.onResponse(chamados);
                }else
                    callback.onFailure(msgErro);
            }
        };

        task.execute();

    }

    /**
     * count(*) yields a single row, so the loop body runs once and count takes that value.
     */
    public long count() {
        OpenHelperChamado openHelper = new OpenHelperChamado(this.context);
        SQLiteDatabase db = openHelper.getReadableDatabase();

        String SQL_QUERY = "select count(*) from chamado";
        Cursor cursor = db.rawQuery(SQL_QUERY, null);

        long count = 0;
        if (cursor.moveToFirst()) {
            do {
                count = cursor.getLong(0);
            } while (cursor.moveToNext());
        }


        cursor.close();
        db.close();

        return count;
    }

    /**
     * Returns the row with the highest id, with user and service parsed from JSON, or null when
     * the table is empty. Because of limit 1, the loop runs at most once.
     */
    public ChamadoLocal last() {
        OpenHelperChamado openHelper = new OpenHelperChamado(this.context);
        SQLiteDatabase db = openHelper.getReadableDatabase();

        String SQL_QUERY = "select id,usuario,chamado,data  from chamado order by id desc limit 1";
        Cursor cursor = db.rawQuery(SQL_QUERY,null);

        ChamadoLocal chamado = null;

        if (cursor.moveToFirst()) {
            do {
                chamado = new ChamadoLocal();
                chamado.setId(cursor.getString(0));
                chamado.setUsuario(new Gson().fromJson(cursor.getString(1),UsuarioChamado.class));
                chamado.setServiceData(new Gson().fromJson(cursor.getString(2),Chamado.class));
                chamado.setData(new Date(cursor.getLong(3)));
            } while (cursor.moveToNext());
        }


        cursor.close();
        db.close();

        return chamado;
    }

    /**
     * Stores only the service id and the current time; usuario and chamado are written as empty
     * strings. Any Throwable, including a null service data or id, becomes false. The delete call
     * opens and closes its own handle before this one opens, and it logs its failures without
     * passing them back here.
     */
    public boolean save(ChamadoRequest chamado) {
        try {
            // deletar chamado se já houver um com o mesmo id
            delete(chamado.getServiceData().getId().toString());
            OpenHelperChamado openHelper = new OpenHelperChamado(this.context);
            SQLiteDatabase db = openHelper.getWritableDatabase();

            db.execSQL("insert into chamado(id,usuario,chamado,data)" +
                            " values (?,?,?,?);",

                    new Object[]{
                            chamado.getServiceData().getId(),
                            "",
                            "",
                            new Date().getTime()
                    }
            );
            db.close();
            return true;
        } catch (Throwable ex) {

            return false;
        }

    }

    /**
     * Empties the whole table; errors are logged and reported as false.
     */
    public boolean delete() {
        try {
            OpenHelperChamado openHelper = new OpenHelperChamado(this.context);
            SQLiteDatabase db = openHelper.getWritableDatabase();

            db.execSQL("delete from chamado");
            db.close();
            return true;
        } catch (Exception ex) {
            Log.e("ChamadoDAo","delete: ",ex);
            return false;
        }

    }

    /**
     * Removes the row whose id matches the given text, bound as a parameter. An id that matches
     * nothing is not an error and still returns true.
     */
    public boolean delete(String id) {
        try {
            OpenHelperChamado openHelper = new OpenHelperChamado(this.context);
            SQLiteDatabase db = openHelper.getWritableDatabase();
            db.execSQL("delete from chamado where id=?", new Object[]{

                    id

            });

            db.close();
            return true;
        } catch (Exception ex) {
            Log.e("ChamadoDAo","delete: ",ex);
            return false;
        }

    }

    /**
     * Removes rows whose saved time is older than now minus 30 minutes, using the same millisecond
     * scale that save writes.
     */
    public boolean deleteTimeout() {

        try{
            OpenHelperChamado openHelper = new OpenHelperChamado(this.context);
            SQLiteDatabase db = openHelper.getWritableDatabase();

            // 30 minutos atrás
            Calendar cal30minutos = Calendar.getInstance();
            cal30minutos.add(Calendar.MINUTE, -30);

            // The comparison is strict: at 10:30 a row saved at 9:59 is removed, while one saved
            // at exactly 10:00 is kept.
            db.execSQL("delete from chamado where data < ?",

                    new Object[]{

                            cal30minutos.getTime().getTime()

                    });
            db.close();

            return true;
        }catch (Exception ex){
            Log.e("ChamadoDAo","delete: ",ex);
            return false;
        }
    }

    /**
     * Results of getAllAsync, called on the main thread from onPostExecute; exactly one of the two
     * runs per call.
     */
    public interface CallBack {
        void onResponse(List<ChamadoLocal> res);

        void onFailure(String msg);
    }

}
