/*
 * Every reply to a load or an action goes through callback(acao), where acao is 0 for a plain load
 * or the view id of the tapped button, and show then fills the views and picks the buttons.
 * onCreate reads the call id and the history flag from the intent, and getdata fetches the call.
 * The "service_id" shared preference holds the id of the call in progress. callback writes it on
 * accept and clears it on finish, and show reads it to decide whether a call opened from the
 * history keeps its buttons. onClick sends each action with the helper id from the stored
 * UserConfig.
 */
package br.com.cyroto.helperprofissional;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyroto.helperprofissional.dao.ChamadoDao;
import br.com.cyroto.helperprofissional.dao.LocalDbImplement;
import br.com.cyroto.helperprofissional.model.request.ChamadoRequest;
import br.com.cyroto.helperprofissional.model.usuario.UserConfig;
import br.com.cyroto.helperprofissional.retrofit.ApiManager;
import br.com.cyroto.helperprofissional.retrofit.CustomCallback;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * One call: its client and service, and the actions its status allows (accept or refuse a waiting
 * call, arrive at an accepted one, finish one on site). Opened from the history it is read only,
 * but for the call in progress.
 */
public class ChamadoDetalheActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra keys: ID carries the call id as a string, and HISTORICO and BACK_MAIN count as
     * on only when their value is exactly "sim".
     */
    public static final String ID = "br.com.cyroto.helperprofissional.ChamadoDetalheActivity.ID";
    public static final String HISTORICO = "br.com.cyroto.helperprofissional.ChamadoDetalheActivity.HISTORICO";
    public static final String BACK_MAIN = "br.com.cyroto.helperprofissional.ChamadoDetalheActivity.BACK_MAIN";

    ApiManager apiManager;
    UserConfig userConfig;
    /**
     * Id of the call shown; it is sent with every request and compared with "service_id" in show.
     */
    String id;
    /**
     * True only when HISTORICO is "sim"; an absent extra or any other value leaves it false.
     */
    boolean historico;
    private LinearLayout content;
    private CircleImageView avatar;
    private TextView nome, fone, profissao, data, valor, status;
    private Button aceitar, recusar, cheguei, finalizar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chamado_detalhe);
        apiManager = new ApiManager(this);
        // The stored login data, read once here; onClick takes the helper id from it.
        userConfig = new LocalDbImplement<UserConfig>(this).getDefault(UserConfig.class);
        id = getIntent().getStringExtra(ID);
        // Putting "sim" first keeps the result false, with no exception, when the extra is absent.
        historico = "sim".equals(getIntent().getStringExtra(HISTORICO));

        // The notification that opened this screen is taken off the tray by the id passed in the
        // intent.
        if (getIntent().hasExtra("idnotification")) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(getIntent().getIntExtra("idnotification", 0));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Chamado");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);

        content = (LinearLayout) findViewById(R.id.content);
        avatar = (CircleImageView) findViewById(R.id.profile_image);
        nome = (TextView) findViewById(R.id.nome);
        fone = (TextView) findViewById(R.id.fone);
        profissao = (TextView) findViewById(R.id.profissao);
        data = (TextView) findViewById(R.id.data);
        valor = (TextView) findViewById(R.id.valor);
        status = (TextView) findViewById(R.id.status);
        aceitar = (Button) findViewById(R.id.aceitar);
        recusar = (Button) findViewById(R.id.recusar);
        cheguei = (Button) findViewById(R.id.cheguei);
        finalizar = (Button) findViewById(R.id.finalizar);
        aceitar.setOnClickListener(this);
        recusar.setOnClickListener(this);
        cheguei.setOnClickListener(this);
        finalizar.setOnClickListener(this);

        // The first load passes acao 0, which matches no button, so its reply is only shown.
        getdata();
    }

    public void getdata() {
        try {
            // Only an exception raised while the request is made lands here; the reply itself
            // comes through the callback.
            apiManager.chamado(callback(0), id);
        } catch (Exception e) {
            Toast.makeText(this, "Ocorreu um erro", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the call of each reply. After the server took an action: an accepted call becomes the
     * call in progress, a refused one leaves the list and the screen, a finished one ends it.
     */
    private CustomCallback<ChamadoRequest> callback(final int acao) {
        return new CustomCallback<ChamadoRequest>(this, new CustomCallback.OnResponse<ChamadoRequest>() {
            @Override
            public void onResponse(ChamadoRequest response) {
                if (response.isSuccess()) {
                    if (acao == R.id.aceitar) {
                        // MyFirebaseMessagingService sends other calls' pushes to the main
                        // screen while a call is in progress.
                        PreferenceManager.getDefaultSharedPreferences(ChamadoDetalheActivity.this).edit().putString("service_id", id).apply();
                    } else if (acao == R.id.finalizar) {
                        PreferenceManager.getDefaultSharedPreferences(ChamadoDetalheActivity.this).edit().putString("service_id", "").apply();
                    }
                    // An accepted or refused call leaves the local ChamadoDao table, so
                    // MainActivity no longer sends its id when it fetches the list.
                    if (acao == R.id.aceitar || acao == R.id.recusar) {
                        new ChamadoDao(ChamadoDetalheActivity.this).delete(id);
                    }
                    // A refused call closes the screen; any other success redraws it with the new
                    // status and buttons.
                    if (acao == R.id.recusar) {
                        finish();
                    } else {
                        show(response);
                    }
                }
                // Any message from the server is toasted, whether or not the request succeeded; an
                // empty one is skipped.
                if (response.getMessage().length() > 0) {
                    Toast.makeText(ChamadoDetalheActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(ChamadoDetalheActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRetry(Throwable t) {
                // A retry reloads the call through getdata and does not resend a failed action, so
                // the user must tap the button again.
                getdata();
            }
        }, content);
    }

    private void show(ChamadoRequest response) {
        nome.setText(response.getUsuario().getName());
        fone.setText(response.getUsuario().getCellphone());
        profissao.setText(response.getServiceData().getAreaAtuacao());
        data.setText(response.getServiceData().getDataFormat());
        valor.setText(response.getServiceData().getServiceValue());
        status.setText(response.getServiceData().getStatus());
        Picasso.with(this)
                .load(response.getUsuario().getPathUser()).fit()
                .centerCrop()
                .placeholder(R.drawable.ic_account_circle_yellow)
                .into(avatar);

        // True when this call is the one stored as in progress. For example, if the history opens
        // call 42 while "service_id" is "42", situacao keeps the real status and Cheguei still
        // shows for "Aceito". If "service_id" is "", situacao is "" and all four buttons hide.
        boolean emAndamento = id.equals(PreferenceManager.getDefaultSharedPreferences(this).getString("service_id", ""));
        String situacao = historico && !emAndamento ? "" : response.getServiceData().getStatus();
        // The status strings must match exactly: "Aguardando" shows Aceitar and Recusar, "Aceito"
        // shows Cheguei, and "No local" shows Finalizar. Any other status hides all four buttons.
        aceitar.setVisibility("Aguardando".equals(situacao) ? View.VISIBLE : View.GONE);
        recusar.setVisibility("Aguardando".equals(situacao) ? View.VISIBLE : View.GONE);
        cheguei.setVisibility("Aceito".equals(situacao) ? View.VISIBLE : View.GONE);
        finalizar.setVisibility("No local".equals(situacao) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The helper id goes only with accept and refuse; arrival and finish send the call id
        // alone.
        String helperId = userConfig.getHelperId().toString();
        // Each button passes its own view id as acao, so the shared callback knows which action
        // its reply belongs to.
        if (v.getId() == R.id.aceitar) {
            apiManager.serviceAccept(callback(R.id.aceitar), id, helperId);
        } else if (v.getId() == R.id.recusar) {
            apiManager.serviceRefuse(callback(R.id.recusar), id, helperId);
        } else if (v.getId() == R.id.cheguei) {
            apiManager.serviceLocal(callback(R.id.cheguei), id);
        } else if (v.getId() == R.id.finalizar) {
            apiManager.serviceDone(callback(R.id.finalizar), id);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow goes through onBackPressed, so the BACK_MAIN rule holds for it too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Opened from a notification, Back leads to the main screen rather than out of the app.
        if ("sim".equals(getIntent().getStringExtra(BACK_MAIN))) {
            // MainActivity is started before this screen finishes, so the user lands there and not
            // outside the app.
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
