/*
 * Declares the server's HTTP API for Retrofit: each method maps to a relative path and returns a
 * Call typed to the response model that Gson fills in. Form-encoded POSTs send named fields or a
 * whole FieldMap, while the GETs carry their ids as path segments. Proxies of this interface are
 * created and called by ApiManager.
 */
package br.com.cyroto.helperprofissional.retrofit;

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

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RequestInterfaceBase {

    @FormUrlEncoded
    @POST("helper/login")
    Call<UsuarioRequest> login(@Field("email") String email, @Field("password") String password, @Field("latitude") String latitude, @Field("longitude") String longitude);

    @FormUrlEncoded
    @POST("helper/set/password/{id}")
    Call<BaseRequest> alterarSenha(@Path("id") String id, @Field("password") String password, @Field("confirm_password") String confirm_password, @Field("current_password") String current_password);

    @FormUrlEncoded
    @POST("helper/put/conifg/data/{id}")
    Call<UsuarioRequest> config(@Path("id") String id, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("helper/set/conta/{id}")
    Call<BaseRequest> conta(@Path("id") String id, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("helper/set/conta")
    Call<DadosBancoRequest> conta(@FieldMap Map<String, String> map);

    @GET("get/areaatuacao")
    Call<AreaAtuacaoRequest> areaatuacao();

    @GET("get/formacao")
    Call<FormacaoRequest> formacao();

    @FormUrlEncoded
    @POST("helper/set/formacao/{id}")
    Call<BaseRequest> formacao(@Path("id") String id, @Field("formacao") String ids);

    @FormUrlEncoded
    @POST("helper/set/areaatuacao/{id}")
    Call<BaseRequest> setAreaAtuacao(@Path("id") String id, @Field("register") String register, @Field("service") String ids);


    @FormUrlEncoded
    @POST("put/device")
    Call<BaseRequest> device(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("helper/reset/password")
    Call<BaseRequest> resetPassword(@Field("email") String email);



    @GET("helper/set/notification/{id}")
    Call<BaseRequest> notification(@Path("id") String id);

    @GET("helper/get/service/data/{id}")
    Call<ChamadoRequest> chamado(@Path("id") String id);

    @GET("helper/get/service/accept/{id}/{helperid}")
    Call<ChamadoRequest> serviceAccept(@Path("id") String id,@Path("helperid") String helperid);

    /**
     * Placeholders bind by name, not by parameter order: helper_id fills the first segment and
     * servico_id the second.
     */
    @GET("helper/set/service/refuse/{helper_id}/{servico_id}")
    Call<ChamadoRequest> serviceRefuse(@Path("servico_id") String id, @Path("helper_id") String helperid);

    @GET("helper/get/service/local/{id}")
    Call<ChamadoRequest> serviceLocal(@Path("id") String id);

    @GET("helper/get/service/done/{id}")
    Call<ChamadoRequest> serviceDone(@Path("id") String id);

    @FormUrlEncoded
    @POST("helper/set/data/{id}")
    Call<UserDataRequest> setDataUser(@Path("id") String id, @FieldMap Map<String, String> map);

    @GET("get/financeiro/{helperid}")
    Call<BaseRequest> financeiro(@Path("helperid") String helperid);

    @GET("get/service/{id}")
    Call<ChamadoStatusRequest> serviceStatus(@Path("id") String id);

    /**
     * The ids string is posted as one id field, not as repeated fields, so the server receives
     * whatever separator the caller used.
     */
    @FormUrlEncoded
    @POST("helper/get/service/all")
    Call<ChamadosRequest> getServiceAll(@Field("id") String ids);

    @FormUrlEncoded
    @POST("helper/get/service/all/search")
    Call<ChamadosRequest> getServiceAllsearch(@Field("id") String ids);

    @GET("helper/get/historico/{helperid}")
    Call<HistoricoRequest> historico(@Path("helperid") String id);
}
