/*
 * Lets the user pick areas of activity from a list sent by the server and send the choice back.
 * onCreate wires a vertical RecyclerView to the shared itens list. getdata then fetches all areas,
 * marks those whose ids are stored in the local UserConfig, and refreshes the adapter. The save
 * button calls setdata, which joins the checked ids and sends them with the helper id and the
 * typed code. On success it writes the same ids back into UserConfig and closes the screen. Both
 * methods read itens, so its entries must be AreaAtuacao for the casts in setdata to hold.
 */
package br.com.cyroto.helperprofissional;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.cyroto.helperprofissional.adapter.RecycleSelectorAdapter;
import br.com.cyroto.helperprofissional.dao.LocalDbImplement;
import br.com.cyroto.helperprofissional.model.AreaAtuacao;
import br.com.cyroto.helperprofissional.model.Selector;
import br.com.cyroto.helperprofissional.model.request.AreaAtuacaoRequest;
import br.com.cyroto.helperprofissional.model.request.BaseRequest;
import br.com.cyroto.helperprofissional.model.usuario.UserConfig;
import br.com.cyroto.helperprofissional.retrofit.ApiManager;
import br.com.cyroto.helperprofissional.retrofit.CustomCallback;

import java.util.ArrayList;
import java.util.List;

public class AtuacaoActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private EditText editTextCodigo;
    private Button btnSalvar;
    private LinearLayout content;
    private RecycleSelectorAdapter adapter;
    /**
     * Backs the adapter directly; it is cleared and refilled in place so the adapter keeps the
     * same list reference.
     */
    private List<Selector> itens = new ArrayList<>();
    private RecyclerView list;
    ApiManager apiManager;
    UserConfig userConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atuacao);

        apiManager = new ApiManager(this);
        btnSalvar = (Button) findViewById(R.id.btnSalvar);
        editTextCodigo = (EditText) findViewById(R.id.editTextCodigo);
        content = (LinearLayout) findViewById(R.id.content);
        list = (RecyclerView) findViewById(R.id.list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Alterar área de atuaçāo");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);

        // The adapter is given itens itself, which is why getdata refills that list and calls
        // notifyDataSetChanged instead of building a new adapter.
        adapter = new RecycleSelectorAdapter(this, itens);

        list.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        list.setLayoutManager(llm);
        list.setAdapter(adapter);

        getdata();
        // Loads the stored configuration whose area ids drive the preselection in getdata and are
        // rewritten by setdata.
        userConfig = new LocalDbImplement<UserConfig>(this).getDefault(UserConfig.class);

        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setdata();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back icon arrives as android.R.id.home; it is handled here and reported as
        // consumed by returning true.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void getdata(){
        // The response goes through CustomCallback, which also receives the content layout and can
        // call onRetry to repeat this same request.
        apiManager.areaAtuacao(new CustomCallback<>(this, new CustomCallback.OnResponse<AreaAtuacaoRequest>() {
            @Override
            public void onResponse(AreaAtuacaoRequest response) {
                if (response.isSuccess()) {
                    List<AreaAtuacao> dataresidencial = new ArrayList(response.getData());

                    // Checks every area whose id, compared as text and ignoring case, is in the
                    // stored list; e.g. stored ["2","5"] checks areas 2 and 5 and leaves the rest
                    // as they came.
                    for (String f: userConfig.getAreaAtuacao()) {
                        for (AreaAtuacao selector : dataresidencial) {
                            if(f.equalsIgnoreCase(selector.getId().toString())){
                                selector.setChecked(true);
                            }
                        }
                    }

                    itens.clear();
                    itens.addAll(dataresidencial);
                    adapter.notifyDataSetChanged();
                }else{
                    // An empty server message shows no toast.
                    if(response.getMessage().length()>0){
                        Toast.makeText(AtuacaoActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(AtuacaoActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
            @Override
            public void onRetry(Throwable t) {
                getdata();
            }
        }, content));
    }

    public void setdata(){
        // Each checked area adds a comma before its id, so areas 3 and 7 checked give ",3,7" and
        // nothing checked gives an empty string.
        String ids="";
        for (Selector selector : itens) {
            if(selector.isChecked()){
                ids += ","+((AreaAtuacao)selector).getId();
            }
        }
        apiManager.setAreaAtuacao(new CustomCallback<>(this, new CustomCallback.OnResponse<BaseRequest>() {
            @Override
            public void onResponse(BaseRequest response) {
                if (response.isSuccess()) {
                    // The stored list is replaced, not merged, so areas unchecked on screen are
                    // dropped from UserConfig.
                    userConfig.getAreaAtuacao().clear();
                    for (Selector selector : itens) {
                        if(selector.isChecked()){
                            userConfig.getAreaAtuacao().add(((AreaAtuacao)selector).getId().toString());
                        }
                    }
                    // Saved only after the server accepts, so the local ids match what was sent.
                    new LocalDbImplement<UserConfig>(AtuacaoActivity.this).save(userConfig);
                    AtuacaoActivity.this.onBackPressed();
                    AtuacaoActivity.this.finish();
                }
                // Runs for success and failure alike, so a server message still shows while the
                // screen closes.
                if(response.getMessage().length()>0){
                    Toast.makeText(AtuacaoActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(AtuacaoActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
            @Override
            public void onRetry(Throwable t) {
                // A retry rebuilds ids from the current checks rather than reusing the earlier
                // string.
                setdata();
            }
        }, content), userConfig.getHelperId().toString(),editTextCodigo.getText().toString(),ids);
    }
}
