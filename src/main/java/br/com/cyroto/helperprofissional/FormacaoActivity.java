/*
 * Shows the course and training options from the server as a checkable list and saves the user's
 * choice. getdata fetches the options and pre-checks those whose ids appear in the stored
 * UserConfig formacao list. It then appends them to itens for the adapter. setdata sends the
 * checked ids with the helper id. Once the server reports success, it rewrites the stored list
 * from the checked items, saves UserConfig and closes the screen.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.cyroto.helperprofissional.adapter.RecycleSelectorAdapter;
import br.com.cyroto.helperprofissional.dao.LocalDbImplement;
import br.com.cyroto.helperprofissional.model.Formacao;
import br.com.cyroto.helperprofissional.model.Selector;
import br.com.cyroto.helperprofissional.model.request.BaseRequest;
import br.com.cyroto.helperprofissional.model.request.FormacaoRequest;
import br.com.cyroto.helperprofissional.model.usuario.UserConfig;
import br.com.cyroto.helperprofissional.retrofit.ApiManager;
import br.com.cyroto.helperprofissional.retrofit.CustomCallback;

import java.util.ArrayList;
import java.util.List;

public class FormacaoActivity extends AppCompatActivity {

    ApiManager apiManager;
    private LinearLayout content;
    private Button btnSalvar;
    private Toolbar toolbar;
    private RecycleSelectorAdapter adapter;
    private RecyclerView list;
    /**
     * Shared by the adapter and both server calls; it only ever receives Formacao objects from the
     * server response, which is what lets setdata cast each Selector.
     */
    private List<Selector> itens = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formacao);
        apiManager = new ApiManager(this);
        content = (LinearLayout) findViewById(R.id.content);
        btnSalvar = (Button) findViewById(R.id.btnSalvar);
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setdata();
            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Cursos e forma\u00e7\u0101o");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));

        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);

        list = (RecyclerView) findViewById(R.id.list);

        adapter = new RecycleSelectorAdapter(this,itens);
        list.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(llm);
        list.setAdapter(adapter);

        getdata();
        userConfig = new LocalDbImplement<UserConfig>(this).getDefault(UserConfig.class);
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

        apiManager.formacao(new CustomCallback<FormacaoRequest>(this, new CustomCallback.OnResponse<FormacaoRequest>() {
            @Override
            public void onResponse(FormacaoRequest response) {
                if (response.isSuccess()) {

                    // Each stored id string is compared with each option's id as text, ignoring
                    // case; an option with id 4 is checked when the stored list holds "4".
                    for(String f:userConfig.getFormacao()){
                        for(Formacao selector:response.getData()){
                            if(f.equalsIgnoreCase(selector.getId().toString())) {
                                selector.setChecked(true);
                            }
                        }

                    }

                    // Items are appended to itens rather than replacing it, and
                    // notifyDataSetChanged redraws the whole list.
                    itens.addAll(response.getData());
                    adapter.notifyDataSetChanged();


                } else if (response.getMessage().length() > 0) {
                    Toast.makeText(FormacaoActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onFailure(Throwable t) {

                Toast.makeText(FormacaoActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRetry(Throwable t) {

                getdata();
            }
        }, content));

    }

    UserConfig userConfig;
    public void setdata(){

        // Each checked id is prefixed with a comma, so checking ids 3 and 7 sends ",3,7", and
        // checking none sends an empty string.
        String ids = "";
        for(Selector selector: itens){
            if(selector.isChecked()) {
               ids+=","+((Formacao)selector).getId();
            }
        }

        apiManager.formacao(new CustomCallback<BaseRequest>(this, new CustomCallback.OnResponse<BaseRequest>() {
            @Override
            public void onResponse(BaseRequest response) {
                if (response.isSuccess()) {

                    // The stored list is cleared and rebuilt from the checked items only after
                    // success, so a failed request leaves the saved choice as it was.
                    userConfig.getFormacao().clear();
                    for(Selector selector: itens) {
                        if (selector.isChecked()) {
                            userConfig.getFormacao().add(((Formacao)selector).getId().toString());
                        }
                    }

                    new LocalDbImplement<UserConfig>(FormacaoActivity.this).save(userConfig);
                    onBackPressed();
                    finish();




                }

                // Any non-empty server message is shown, whether or not the save succeeded.
                if (response.getMessage().length() > 0) {
                    Toast.makeText(FormacaoActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onFailure(Throwable t) {

                Toast.makeText(FormacaoActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRetry(Throwable t) {

                // A retry recomputes ids from the current check states rather than reusing the
                // earlier string.
                setdata();
            }
        }, content), userConfig.getHelperId().toString(), ids );


    }



}
