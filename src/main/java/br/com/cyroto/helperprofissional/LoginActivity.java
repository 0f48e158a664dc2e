/*
 * Drives the login screen. It checks the e-mail and password fields, then sends them with the
 * current coordinates through ApiManager.login and routes the user by the response. A successful
 * login stores a password hash, subscribes to three FCM topics and clears the stored service_id.
 * It then either opens DadosProfissionalActivity, when any display flag is set, or saves user and
 * config locally, starts RegistationIntentService and opens MainActivity. A separate dialog path
 * sends a password-reset request, and every retry re-enters the same method, so field values are
 * read again.
 */
package br.com.cyroto.helperprofissional;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyroto.helperprofissional.dadosprofissional.DadosProfissionalActivity;
import br.com.cyroto.helperprofissional.dao.LocalDbImplement;
import br.com.cyroto.helperprofissional.extras.Shake;
import br.com.cyroto.helperprofissional.extras.Utils;
import br.com.cyroto.helperprofissional.model.request.BaseRequest;
import br.com.cyroto.helperprofissional.model.request.UsuarioRequest;
import br.com.cyroto.helperprofissional.retrofit.ApiManager;
import br.com.cyroto.helperprofissional.retrofit.CustomCallback;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Extends LocationActivity so getdata can read getCurrentLocation; apiManager is created in
 * onCreate and shared by both network calls.
 */
public class LoginActivity extends LocationActivity {

    ApiManager apiManager;
    private LinearLayout linearLayout;
    private RelativeLayout cadastro;
    private TextView txtCadastro;
    private Button btnEntrar;
    private RelativeLayout relativeLayout;
    private ImageView imageView2;
    private ScrollView scrollView2;
    private EditText editTextEmail;
    private EditText editTextSenha;
    private TextView textView3;
    private TextView textViewrecupera;
    TextView tstelink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        cadastro = (RelativeLayout) findViewById(R.id.cadastro);
        txtCadastro = (TextView) findViewById(R.id.txtCadastro);
        btnEntrar = (Button) findViewById(R.id.btnEntrar);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        scrollView2 = (ScrollView) findViewById(R.id.scrollView2);
        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        editTextSenha = (EditText) findViewById(R.id.editTextSenha);

        // Login runs only through this button; getdata does its own field checks before any
        // request.
        btnEntrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.getdata();
            }
        });

        textViewrecupera = (TextView) findViewById(R.id.textViewrecupera);
        textViewrecupera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.recupera();
            }
        });

        // Opens the sign-up page in whatever app handles ACTION_VIEW; the catch shows a generic
        // toast when no app takes the intent or the launch fails.
        cadastro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    String url = "http://signup.example/";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }catch (Exception e){
                    Toast.makeText(LoginActivity.this, "Ocorreu um erro",Toast.LENGTH_SHORT).show();
                }



            }
        });


        // This view is filled and linkified but then set to GONE, so it takes no space and is
        // never seen.
        tstelink = (TextView) findViewById(R.id.tstelink);
        tstelink.setText("www.google.com  hafsdhkjdf  www.facebook.com");
        Linkify.addLinks(tstelink, Linkify.ALL);
        tstelink.setVisibility(View.GONE);

        // One instance per activity, used by both getdata and resetSenha.
        apiManager = new ApiManager(LoginActivity.this);

    }

    /**
     * Returns early when either field fails Shake.verifyField; because of the short-circuit ||,
     * the password field is not checked once the e-mail fails.
     */
    public void getdata() {
        if (!new Shake(LoginActivity.this).verifyField(editTextEmail) || !new Shake(LoginActivity.this).verifyField(editTextSenha))
            return;

        apiManager.login(
                new CustomCallback<UsuarioRequest>(LoginActivity.this, new CustomCallback.OnResponse<UsuarioRequest>() {
                    @Override
                    public void onResponse(UsuarioRequest response) {
                        // On success, the hash saved under "senha" comes from the password field
                        // as it reads now, not the value captured when the request was sent.
                        if (response.isSuccess()) {
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                            preferences.edit().putString("senha", Utils.hashSenha(editTextSenha.getText().toString())).apply();
                            // Topic subscriptions are repeated on every successful login.
                            FirebaseMessaging.getInstance().subscribeToTopic("general");
                            FirebaseMessaging.getInstance().subscribeToTopic("android");
                            FirebaseMessaging.getInstance().subscribeToTopic("partner");

                            // The token is only checked for presence and logged here; on the
                            // MainActivity path RegistationIntentService sends it to the server.
                            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                            Log.d("token", "token available: " + (refreshedToken != null));

                            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                            // commit writes synchronously. An empty service_id makes
                            // MyFirebaseMessagingService skip its first branch, which needs a
                            // non-empty stored id.
                            sharedpreferences.edit().putString("service_id", "").commit();



                            // Any one of the three display flags routes to
                            // DadosProfissionalActivity with user and config as extras. Example:
                            // cpf false, fone false, firstAccess true still takes this branch. On
                            // this path nothing is saved locally and the device is not registered.
                            if (response.getUserConfig().getDisplayConfig().getDisplayCpf() || response.getUserConfig().getDisplayConfig().getDisplayFone() || response.getUserConfig().getDisplayConfig().getDisplayFirstAccess()) {

                                Intent intent = new Intent(LoginActivity.this, DadosProfissionalActivity.class);
                                intent.putExtra("user_data", response.getUsuario());
                                intent.putExtra("user_config", response.getUserConfig());
                                // CLEAR_TOP plus finishAffinity removes this screen and the
                                // activities below it in the task, so Back does not return to
                                // login.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finishAffinity();


                            } else {

                                // The registration service reads UserConfig from LocalDbImplement
                                // and does nothing when no user id is stored there.
                                RegistationIntentService.start(LoginActivity.this);
                                new LocalDbImplement<>(LoginActivity.this).save(response.getUsuario());
                                new LocalDbImplement<>(LoginActivity.this).save(response.getUserConfig());
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finishAffinity();


                            }

                        } else if (response.getMessage().length() > 0) {
                            // A failed login with an empty message shows nothing at all.
                            Toast.makeText(LoginActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Network or parse failures show the throwable's message as a long toast.
                        Toast.makeText(LoginActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onRetry(Throwable t) {
                        // Retry runs getdata again, so validation repeats and the current field
                        // text and location are sent.
                        LoginActivity.this.getdata();
                    }
                }, scrollView2),
                editTextEmail.getText().toString(),
                editTextSenha.getText().toString(),
                getCurrentLocation() == null ? "" : String.valueOf(getCurrentLocation().getLatitude()),
                getCurrentLocation() == null ? "" : String.valueOf(getCurrentLocation().getLongitude())
        );
    }

    /**
     * Builds a title-less, full-width reset dialog; nothing is sent until its button is tapped.
     */
    public void recupera() {

        final Dialog dialog = new Dialog(this, R.style.AppTheme_AlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_recupera);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView btnSalvar = (TextView) dialog.findViewById(R.id.btnSalvar);
        final EditText email = (EditText) dialog.findViewById(R.id.email);
        dialog.show();

        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty e-mail shows a toast and still closes the dialog, so the user must
                // reopen it from textViewrecupera.
                if (email.getText().length() > 0) {
                    dialog.dismiss();
                    resetSenha(email.getText().toString());
                } else {
                    Toast.makeText(LoginActivity.this, "Informe e-mail", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * email is final so the anonymous callback can capture it and onRetry resends the same
     * address.
     */
    public void resetSenha(final String email) {
        apiManager.resetPassword(new CustomCallback<BaseRequest>(LoginActivity.this, new CustomCallback.OnResponse<BaseRequest>() {
            @Override
            public void onResponse(BaseRequest response) {
                // Only the server message is shown; this callback does not tell success and
                // failure apart.
                if (response.getMessage().length() > 0) {
                    Toast.makeText(LoginActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(LoginActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRetry(Throwable t) {
                LoginActivity.this.resetSenha(email);
            }
        }, scrollView2), email);
    }
}
