/*
 * Lists the helper's past service calls fetched from the server and opens a detail screen for a
 * tapped one. onCreate builds the list over chamados and loads the stored UserConfig and Usuario.
 * It then calls getdata, which queries the history by helper id and replaces the list contents.
 * Returning from the detail screen with request code 555 triggers a fresh getdata.
 */
package br.com.cyroto.helperprofissional;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyroto.helperprofissional.adapter.RecycleHistoricoAdapter;
import br.com.cyroto.helperprofissional.dao.LocalDbImplement;
import br.com.cyroto.helperprofissional.extras.RecyclerViewOnClickListenerHack;
import br.com.cyroto.helperprofissional.model.Chamado;
import br.com.cyroto.helperprofissional.model.request.HistoricoRequest;
import br.com.cyroto.helperprofissional.model.usuario.UserConfig;
import br.com.cyroto.helperprofissional.model.usuario.Usuario;
import br.com.cyroto.helperprofissional.retrofit.ApiManager;
import br.com.cyroto.helperprofissional.retrofit.CustomCallback;

import java.util.ArrayList;

public class HistoricoActivity extends LocationActivity{

    ApiManager apiManager;
    private LinearLayout content;
    RecycleHistoricoAdapter adapter;
    RecyclerView list;
    TextView semchamado;
    UserConfig userConfig;
    Usuario usuario;

    /**
     * Shared by the adapter and the click handler, so a tapped position indexes the same list the
     * adapter draws.
     */
    ArrayList<Chamado> chamados = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        apiManager = new ApiManager(this);
        setContentView(R.layout.activity_historico);
        semchamado = (TextView) findViewById(R.id.semchamado);
        content = (LinearLayout) findViewById(R.id.content);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Historico");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);

        adapter = new RecycleHistoricoAdapter(this,chamados);
        adapter.setRecyclerViewOnClickListenerHack(new RecyclerViewOnClickListenerHack() {
            @Override
            public void onClickListener(View view, int position) {

                Intent intent = new Intent(HistoricoActivity.this, ChamadoDetalheActivity.class);
                intent.putExtra(ChamadoDetalheActivity.ID,chamados.get(position).getId().toString());
                // The HISTORICO extra carries "sim". Request code 555 is the one onActivityResult
                // checks before reloading.
                intent.putExtra(ChamadoDetalheActivity.HISTORICO,"sim");

                startActivityForResult(intent,555);

            }
        });

        list = (RecyclerView) findViewById(R.id.list);
        list.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(llm);
        list.setAdapter(adapter);

        // userConfig must be loaded before getdata runs, because getdata reads its helper id to
        // build the request.
        userConfig = new LocalDbImplement<UserConfig>(this).getDefault(UserConfig.class);
        usuario = new LocalDbImplement<Usuario>(this).getDefault(Usuario.class);
        getdata();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public void getdata(){

        apiManager.historico(new CustomCallback<HistoricoRequest>(this, new CustomCallback.OnResponse<HistoricoRequest>() {
            @Override
            public void onResponse(HistoricoRequest response) {

                // INVISIBLE hides the empty-history text but keeps its space in the layout.
                if(response.getHistorico().size()==0)
                    semchamado.setVisibility(View.VISIBLE);
                else
                    semchamado.setVisibility(View.INVISIBLE);

                // Clearing before adding makes each reload replace the list instead of appending
                // the same calls again.
                chamados.clear();
                chamados.addAll(response.getHistorico());
                adapter.notifyDataSetChanged();

            }


            @Override
            public void onFailure(Throwable t) {

                Toast.makeText(HistoricoActivity.this,"Ocorreu um problema.",Toast.LENGTH_SHORT).show();
                // Any failure shows a generic message and then calls deslogar, inherited from the
                // parent activity.
                deslogar();
            }

            @Override
            public void onRetry(Throwable t) {

                getdata();
            }
        }, content), userConfig.getHelperId().toString() );

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded for any result code, including when the detail screen was simply
        // closed with back.
        if(requestCode==555){
            getdata();
        }
    }

}
