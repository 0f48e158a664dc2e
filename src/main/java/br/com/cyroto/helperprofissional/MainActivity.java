/*
 * The list shows the calls whose ids ChamadoDao has stored, as the server describes them. getdata
 * first prunes the local table, then sends every remaining id in one request, and the reply
 * refills chamados, which the adapter shows. The activity is registered on the EventBus only
 * between onStart and onStop. Events posted while it is stopped are missed, and the getdata in
 * onResume catches up. A tap hands the call id to ChamadoDetalheActivity without the history or
 * back extras, so that screen offers the actions and its Back simply closes it.
 */
package br.com.cyroto.helperprofissional;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyroto.helperprofissional.adapter.RecycleChamadoAdapter;
import br.com.cyroto.helperprofissional.dao.ChamadoDao;
import br.com.cyroto.helperprofissional.extras.RecyclerViewOnClickListenerHack;
import br.com.cyroto.helperprofissional.model.Chamado;
import br.com.cyroto.helperprofissional.model.event.ChamadoEvent;
import br.com.cyroto.helperprofissional.model.request.ChamadosRequest;
import br.com.cyroto.helperprofissional.retrofit.ApiManager;
import br.com.cyroto.helperprofissional.retrofit.CustomCallback;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The helper's pending calls: the ids stored by ChamadoIntentService, fetched from the server.
 * A tap opens the call; the list reloads on return and whenever a ChamadoEvent arrives.
 */
public class MainActivity extends BaseActivity {

    ApiManager apiManager;
    ChamadoDao chamadoDao;
    private LinearLayout content;
    RecycleChamadoAdapter adapter;
    RecyclerView list;
    TextView semchamado;

    /**
     * The adapter holds this same list, so it is cleared and refilled in place and never replaced.
     */
    ArrayList<Chamado> chamados = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        apiManager = new ApiManager(this);
        chamadoDao = new ChamadoDao(this);
        semchamado = (TextView) findViewById(R.id.semchamado);
        content = (LinearLayout) findViewById(R.id.content);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);

        // A notification that opened this screen is taken off the tray.
        if (getIntent().hasExtra("idnotification")) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(getIntent().getIntExtra("idnotification", 0));
        }

        adapter = new RecycleChamadoAdapter(this, chamados);
        adapter.setRecyclerViewOnClickListenerHack(new RecyclerViewOnClickListenerHack() {
            @Override
            public void onClickListener(View view, int position) {
                Intent intent = new Intent(MainActivity.this, ChamadoDetalheActivity.class);
                // The tapped position indexes chamados, which matches the rows only because both
                // use the same list.
                intent.putExtra(ChamadoDetalheActivity.ID, chamados.get(position).getId().toString());
                startActivity(intent);
            }
        });

        list = (RecyclerView) findViewById(R.id.list);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(llm);
        list.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps events off a screen that is not
        // visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getdata();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChamadoEvent(ChamadoEvent event) {
        // Events of type "6" or "7" also show their message; every event, of any type, reloads the
        // list.
        if ("6".equals(event.getType()) || "7".equals(event.getType())) {
            Toast.makeText(this, event.getMessage(), Toast.LENGTH_LONG).show();
        }
        getdata();
    }

    public void getdata() {
        // Calls that waited over 30 minutes are dropped before the rest is fetched.
        chamadoDao.deleteTimeout();
        apiManager.getServiceAll(new CustomCallback<ChamadosRequest>(this, new CustomCallback.OnResponse<ChamadosRequest>() {
            @Override
            public void onResponse(ChamadosRequest response) {
                // The list is cleared before the success check, so a failed reply leaves it empty
                // and shows the "no calls" text.
                chamados.clear();
                if (response.isSuccess()) {
                    chamados.addAll(response.getServicos());
                } else if (response.getMessage().length() > 0) {
                    Toast.makeText(MainActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // INVISIBLE, not GONE, keeps the text's space in the layout.
                semchamado.setVisibility(chamados.size() == 0 ? View.VISIBLE : View.INVISIBLE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(MainActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRetry(Throwable t) {
                // A retry reruns all of getdata, including the pruning of old rows.
                getdata();
            }
        }, content), chamadoDao.getAllIds());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.historico) {
            startActivity(new Intent(this, HistoricoActivity.class));
            return true;
        } else if (item.getItemId() == R.id.configuracoes) {
            startActivity(new Intent(this, ConfiguracaoActivity.class));
            return true;
        } else if (item.getItemId() == R.id.sair) {
            deslogar();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
