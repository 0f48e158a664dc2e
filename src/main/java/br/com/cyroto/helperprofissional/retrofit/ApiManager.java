/*
 * Builds one Retrofit instance and offers one method per server operation. Each method creates a
 * RequestInterfaceBase proxy from that instance and then either enqueues the call with the
 * caller's Callback or, in the single-argument chamado, runs it synchronously. The asynchronous
 * methods return at once; results and errors arrive only through the callback, which Retrofit on
 * Android delivers on the main thread. Arguments pass through unchanged, so path ids, field values
 * and maps must already be in the form the server expects.
 */
package br.com.cyroto.helperprofissional.retrofit;

import android.content.Context;

import br.com.cyroto.helperprofissional.R;
import br.com.cyroto.helperprofissional.model.request.AreaAtuacaoRequest;
import br.com.cyroto.helperprofissional.model.request.BaseRequest;
import br.com.cyroto.helperprofissional.model.request.ChamadoRequest;
import br.com.cyroto.helperprofissional.model.request.ChamadoStatusRequest;
import br.com.cyroto.helperprofissional.model.request.ChamadosRequest;
import br.com.cyroto.helperprofissional.model.request.DadosBancoRequest;
import br.com.cyroto.helperprofissional.model.request.FormacaoRequest;
import br.com.cyroto.helperprofissional.model.request.HistoricoRequest;
import br.com.cyroto.helperprofissional.model.request.UserDataRequest;
import br.com.cyroto.helperprofissional.model.request.UsuarioRequest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiManager {

    String endpoint = "";
    OkHttpClient okHttpClient;
    Retrofit retrofit;

    /**
     * The base URL comes from the endpoint string resource. Retrofit rejects it with
     * IllegalArgumentException at build time if it has a path that does not end in a slash.
     */
    public ApiManager(Context context) {
        endpoint = context.getResources().getString(R.string.endpoint);
        // The limits are 5 s to connect, 10 s to read and 30 s to write. Exceeding any of them
        // reaches onFailure as a SocketTimeoutException, which CustomCallback turns into a retry
        // offer.
        okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000, TimeUnit.MILLISECONDS)
                .build();


        // Plain Gson without excludeFieldsWithoutExposeAnnotation, so the @Expose marks on the
        // models are not enforced and every non-transient field is mapped.
        Gson gson = new GsonBuilder().create();

        // Converter order matters: Retrofit asks the factories in turn, so the scalars factory
        // takes String and primitive bodies and every other type falls through to Gson.
        retrofit = new Retrofit.Builder()
                .baseUrl(endpoint)
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * Takes a prebuilt Retrofit. okHttpClient stays null here and url is only stored, because
     * requests go to the given Retrofit's own base URL.
     */
    public ApiManager(Retrofit retrofit, String url) {
        this.retrofit = retrofit;
        this.endpoint = url;
    }

    public void login(Callback<UsuarioRequest> callback, String email, String password, String lat, String lng) {
        // Each method builds its own proxy from the shared Retrofit, so no interface instance is
        // kept between calls.
        RequestInterfaceBase request = retrofit.create(RequestInterfaceBase.class);
        Call<UsuarioRequest> call = request.login(email, password, lat, lng);
        call.enqueue(callback);
    }

    public void alterarSenha(Callback<BaseRequest> callback, String helperid, String password, String confirm, String currentpassword) {
        RequestInterfaceBase request = retrofit.create(RequestInterfaceBase.class);
        Call<BaseRequest> call = request.alterarSenha(helperid, password, confirm, currentpassword);
        call.enqueue(callback);
    }

    public void config(Callback<UsuarioRequest> callback, String idHelper, Map<String,String> param) {
        RequestInterfaceBase request = retrofit.create(RequestInterfaceBase.class);
        Call<UsuarioRequest> call = request.config(idHelper, param);
        call.enqueue(callback);
    }


    /**
     * The overload with a bank-account id posts the map to helper/set/conta/{id} and expects a
     * BaseRequest. The overload without it posts to helper/set/conta and parses a
     * DadosBancoRequest.
     */
    public void conta(Callback<BaseRequest> callback, String bancoid, Map<String,String> param) {
        RequestInterfaceBase request = retrofit.create(RequestInterfaceBase.class);
        Call<BaseRequest> call = request.conta(bancoid, param);
        call.enqueue(callback);
    }

    public void conta(Callback<DadosBancoRequest> callback, Map<String,String> param) {
        RequestInterfaceBase request = retrofit.create(RequestInterfaceBase.class);
        Call<DadosBancoRequest> call = request.conta(param);
        call.enqueue(callback);
    }

    public void areaAtuacao(Callback<AreaAtuacaoRequest> callback) {
        RequestInterfaceBase request = retrofit.create(RequestInterfaceBase.class);
        Call<AreaAtuacaoRequest> call = request.areaatuacao();
        call.enqueue(callback);
    }


    /**
     * Without arguments this GETs the formacao catalogue; the overload below POSTs the chosen ids
     * for one helper.
     */
    public void formacao(Callback<FormacaoRequest> callback) {
        RequestInterfaceBase request = retrofit.create(RequestInterfaceBase.class);
        Call<FormacaoRequest> call = request.formacao();
        call.enqueue(callback);
    }

    /**
     * ids is sent verbatim as the single formacao field, so the caller must do any joining of
     * several ids.
     */
    public void formacao(Callback<BaseRequest> callback, String helperid, String ids) {
        RequestInterfaceBase request = retrofit.create(RequestInterfaceBase.class);
        Call<BaseRequest> call = request.formacao(helperid,ids);
        call.enqueue(callback);
    }

    /**
     * register and ids become the register and service form fields of
     * helper/set/areaatuacao/{helperid}.
     */
    public void setAreaAtuacao(Callback<BaseRequest> callback, String helperid, String register, String ids) {
        RequestInterfaceBase request = retrofit.create(RequestInterfaceBase.class);
        Call<BaseRequest> call = request.setAreaAtuacao(helperid, register,ids);
        call.enqueue(callback);
    }

    public void device(Callback<BaseRequest> callback,Map<String,String> param) {
        RequestInterfaceBase request = retrofit.create(RequestInterfaceBase.class);
        Call<BaseRequest> call = request.device(param);
        call.enqueue(callback);
    }

    public void resetPassword(Callback<BaseRequest> callback,String email) {
        RequestInterfaceBase request = retrofit.create(RequestInterfaceBase.class);
        Call<BaseRequest> call = request.resetPassword(email);
        call.enqueue(callback);
    }

    public void notification(Callback<BaseRequest> callback,String helperid) {
        RequestInterfaceBase request = retrofit.create(RequestInterfaceBase.class);
        Call<BaseRequest> call = request.notification(helperid);
        call.enqueue(callback);
    }

    /**
     * Exceptions from create or enqueue are rethrown unchanged; network errors are not thrown but
     * go to callback.onFailure.
     */
    public void chamado(Callback<ChamadoRequest> callback, String id) throws Exception {
        try {
            RequestInterfaceBase request = retrofit.create(RequestInterfaceBase.class);
            Call<ChamadoRequest> call = request.chamado(id);
            call.enqueue(callback);
        }catch (Exception ex){
            throw ex;
        }
    }

    public void serviceAccept(Callback<ChamadoRequest> callback, String id, String helperid) {
        RequestInterfaceBase request = retrofit.create(RequestInterfaceBase.class);
        Call<ChamadoRequest> call = request.serviceAccept(id,helperid);
        call.enqueue(callback);
    }

    /**
     * The interface template puts helperid before the service id, so with id 7 and helperid 3 the
     * path is helper/set/service/refuse/3/7.
     */
    public void serviceRefuse(Callback<ChamadoRequest> callback, String id, String helperid) {
        RequestInterfaceBase request = retrofit.create(RequestInterfaceBase.class);
        Call<ChamadoRequest> call = request.serviceRefuse(id,helperid);
        call.enqueue(callback);
    }

    public void serviceLocal(Callback<ChamadoRequest> callback, String id) {
        RequestInterfaceBase request = retrofit.create(RequestInterfaceBase.class);
        Call<ChamadoRequest> call = request.serviceLocal(id);
        call.enqueue(callback);
    }

    public void serviceDone(Callback<ChamadoRequest> callback, String id) {
        RequestInterfaceBase request = retrofit.create(RequestInterfaceBase.class);
        Call<ChamadoRequest> call = request.serviceDone(id);
        call.enqueue(callback);
    }

    /**
     * execute blocks until the response arrives, so this must run off the Android main thread. An
     * IOException signals a transport failure, while an HTTP error still returns a Response whose
     * isSuccessful is false.
     */
    public Response<ChamadoRequest> chamado(String id) throws IOException {
        RequestInterfaceBase request = retrofit.create(RequestInterfaceBase.class);
        Call<ChamadoRequest> call = request.chamado(id);
        return call.execute();
    }

    public void setDataUser(Callback<UserDataRequest> callback, String id, Map<String,String> param) {
        RequestInterfaceBase request = retrofit.create(RequestInterfaceBase.class);
        Call<UserDataRequest> call = request.setDataUser(id, param);
        call.enqueue(callback);
    }

    public void financeiro(Callback<BaseRequest> callback, String id) {
        RequestInterfaceBase request = retrofit.create(RequestInterfaceBase.class);
        Call<BaseRequest> call = request.financeiro(id);
        call.enqueue(callback);
    }

    public void chamadoStatus(Callback<ChamadoStatusRequest> callback, String id) {
        RequestInterfaceBase request = retrofit.create(RequestInterfaceBase.class);
        Call<ChamadoStatusRequest> call = request.serviceStatus(id);
        call.enqueue(callback);
    }

    /**
     * ids is posted as the single id form field to helper/get/service/all; getServiceAllSearch
     * does the same against the search path.
     */
    public void getServiceAll(Callback<ChamadosRequest> callback, String ids) {
        RequestInterfaceBase request = retrofit.create(RequestInterfaceBase.class);
        Call<ChamadosRequest> call = request.getServiceAll(ids);
        call.enqueue(callback);
    }

    public void getServiceAllSearch(Callback<ChamadosRequest> callback, String ids) {
        RequestInterfaceBase request = retrofit.create(RequestInterfaceBase.class);
        Call<ChamadosRequest> call = request.getServiceAllsearch(ids);
        call.enqueue(callback);
    }



    public void historico(Callback<HistoricoRequest> callback, String id) {
        RequestInterfaceBase request = retrofit.create(RequestInterfaceBase.class);
        Call<HistoricoRequest> call = request.historico(id);
        call.enqueue(callback);
    }
}
