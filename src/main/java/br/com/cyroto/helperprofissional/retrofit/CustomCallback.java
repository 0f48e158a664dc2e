/*
 * Wraps a Retrofit Callback for an Activity and reduces every outcome to the three methods of
 * OnResponse. It shows a non-cancelable progress dialog as soon as it is constructed and dismisses
 * it when the call finishes. Successful HTTP responses pass their body on, HTTP errors become a
 * Throwable with a message, and transport failures either offer a retry (timeouts only) or report
 * a generic error. The retry offer is a Snackbar when a view was given, through the third
 * constructor argument or useSnackBar before the failure, and an AlertDialog otherwise.
 */
package br.com.cyroto.helperprofissional.retrofit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import br.com.cyroto.helperprofissional.R;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomCallback<T> implements  Callback<T> {

    ProgressDialog dialog;
    Activity context;
    View viewLayout;
    /**
     * The dialog appears here rather than at enqueue time, so creating the callback long before
     * its request leaves a spinner with nothing behind it. Any error while building or showing the
     * dialog is only logged.
     */
    public CustomCallback(Activity context, OnResponse<T> onResponse){
        this.context = context;
        try {
            dialog = new ProgressDialog(context, R.style.AppTheme_AlertDialog);
            dialog.setCancelable(false);
            dialog.setMessage("Buscando dados...");
            dialog.show();
        }catch (Throwable ex){
            Log.e("dialog","CustomCallback: ",ex);
        }
        this.onResponse = onResponse;
    }

    public CustomCallback(Activity context, OnResponse<T> onResponse, View viewLayout){
        this(context,onResponse);
        this.viewLayout = viewLayout;
    }

    OnResponse onResponse;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // The dialog is dismissed before any outcome is delivered, so handlers may open their own
        // UI. An error from dismissing, for example after the Activity is gone, is only logged.
        try {
            if (dialog != null)
                dialog.dismiss();
        }catch (Throwable ex){
            Log.e("dialog","CustomCallback: ",ex);
        }
        if (response.isSuccessful()) {
            // The body can be null for an empty successful response, and it reaches the handler as
            // is.
            onResponse.onResponse(response.body());
        } else {
            if(response.code()==404){
                onResponse.onFailure(new Throwable("Não encontrado"));
            }else if(response.code()==500){
                onResponse.onFailure(new Throwable("Erro de servidor!"));
            }else
            {
                // Other non-2xx codes, for example 401, pass the raw error-body text as the
                // message. If reading that body fails, a fixed message is used instead.
                try {
                    onResponse.onFailure(new Throwable(response.errorBody().string()));
                }catch (Exception e) {
                    onResponse.onFailure(new Throwable("Ocorreu um problema!"));
                }
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, final Throwable t) {
        try {
            if (dialog != null)
                dialog.dismiss();
        }catch (Throwable ex){
            Log.e("dialog","CustomCallback: ",ex);
        }
        // A view selects the Snackbar path; without one, an AlertDialog on the Activity is shown.
        if (viewLayout != null){

            if(t instanceof SocketTimeoutException){
                Snackbar snackbar = Snackbar.make(viewLayout, "Problema de conexao", Snackbar.LENGTH_LONG)
                        .setAction("Tentar novamente", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // onRetry only notifies: this callback never sends the request
                                // again, and a Retrofit Call cannot be enqueued twice, so the
                                // handler must issue a new call, for example via call.clone(). If
                                // the Snackbar expires untapped, neither onRetry nor onFailure is
                                // called.
                                onResponse.onRetry(t);
                            }
                        });
                snackbar.show();
            }else{
                // Non-timeout failures drop the original Throwable; the handler sees only a
                // generic message.
                onResponse.onFailure(new Throwable("Ocorreu um erro"));
            }

        }else{
            if(t instanceof SocketTimeoutException){
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Problema de conexao");
                builder.setMessage("Gostaria de tentar novamente");
                builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss(); // Fecha o dialog
                        onResponse.onRetry(t);
                    }
                });
                builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Declining passes the original timeout exception, unlike the other
                        // failure paths, which wrap a fixed message.
                        onResponse.onFailure(t);
                    }
                });
                AlertDialog alerta = builder.create();
                alerta.show();
            }else {
                onResponse.onFailure(new Throwable("Ocorreu um erro"));
            }
        }

    }

    /**
     * Only takes effect if called before the request fails, because onFailure reads viewLayout
     * when it runs.
     */
    public void useSnackBar(View view){
        this.viewLayout = view;
    }

    public interface OnResponse<T> {
        void onResponse(T body);

        void onFailure(Throwable error);

        void onRetry(Throwable error);
    }

}
