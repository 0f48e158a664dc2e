/*
 * Tabbed variant of the area-of-activity screen that shows the same layout with a two-page
 * ViewPager holding a residence fragment and a company fragment. onCreate builds the tabs and the
 * SliderAtuacaoAdapter and links tab taps and page swipes in both directions. getdata then fetches
 * the areas and marks those whose ids are stored in the local UserConfig. It hands one list to
 * each fragment through replaceItens, finding them by position in the adapter. The save button's
 * listener has an empty body, so nothing is sent from this screen.
 */
package br.com.cyroto.helperprofissional;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.cyroto.helperprofissional.adapter.SliderAtuacaoAdapter;
import br.com.cyroto.helperprofissional.dao.LocalDbImplement;
import br.com.cyroto.helperprofissional.fragment.FragmentEmpresa;
import br.com.cyroto.helperprofissional.fragment.FragmentResidencia;
import br.com.cyroto.helperprofissional.model.AreaAtuacao;
import br.com.cyroto.helperprofissional.model.request.AreaAtuacaoRequest;
import br.com.cyroto.helperprofissional.model.usuario.UserConfig;
import br.com.cyroto.helperprofissional.retrofit.ApiManager;
import br.com.cyroto.helperprofissional.retrofit.CustomCallback;

import java.util.ArrayList;
import java.util.List;

public class AtuacaoActivityOld extends AppCompatActivity {
    private Toolbar toolbar;
    private EditText editTextCodigo;
    private Button btnSalvar;
    private TabLayout tablayout;
    private ViewPager pager;
    /**
     * content is passed to CustomCallback with each request.
     */
    private LinearLayout content,linearLayout2;
    SliderAtuacaoAdapter adapter;
    ApiManager apiManager;
    UserConfig userConfig;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atuacao);
        apiManager = new ApiManager(this);

        content = (LinearLayout) findViewById(R.id.content);
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        btnSalvar = (Button) findViewById(R.id.btnSalvar);
        editTextCodigo = (EditText) findViewById(R.id.editTextCodigo);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Alterar área de atuaçāo");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);

        tablayout = (TabLayout) findViewById(R.id.tablayout);
        pager = (ViewPager) findViewById(R.id.pager);

        // Tab order must match the addFragment order below, since positions 0 and 1 are used both
        // for paging and for the casts in getdata.
        tablayout.addTab(tablayout.newTab().setText("RESIDÊNCIA"));
        tablayout.addTab(tablayout.newTab().setText("EMPRESA"));

        tablayout.setTabTextColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimary));
        tablayout.setTabGravity(TabLayout.GRAVITY_FILL);
        adapter = new SliderAtuacaoAdapter(getSupportFragmentManager());
        adapter.addFragment(new FragmentResidencia(),"RESIDÊNCIA");
        adapter.addFragment(new FragmentEmpresa(),"EMPRESA");

        pager.setAdapter(adapter);
        // This listener moves the tab highlight when the user swipes, while the tab listener below
        // moves the pager when a tab is tapped; together they keep both in step.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        getdata();
        // Loaded after the request is started; the response handler reads it to decide which areas
        // start checked.
        userConfig = new LocalDbImplement<UserConfig>(this).getDefault(UserConfig.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void getdata(){
        apiManager.areaAtuacao(new CustomCallback<>(this, new CustomCallback.OnResponse<AreaAtuacaoRequest>() {
            @Override
            public void onResponse(AreaAtuacaoRequest response) {
                if (response.isSuccess()) {
                    // A new list over the server data, so the fragment receives its own list
                    // object; the AreaAtuacao elements inside are the same instances as in
                    // response.getData().
                    List<AreaAtuacao> dataresidencial = new ArrayList(response.getData());

                    // Checks each area whose id matches a stored id as text, ignoring case.
                    for (String f: userConfig.getAreaAtuacao()) {
                        for (AreaAtuacao selector : dataresidencial) {
                            if(f.equalsIgnoreCase(selector.getId().toString())){
                                selector.setChecked(true);
                            }
                        }
                    }

                    // Position 0 is the residence fragment because it was added first; the cast
                    // fails if that order changes.
                    FragmentResidencia residencia = (FragmentResidencia) adapter.getItem(0);
                    residencia.replaceItens(dataresidencial);

                    // Built from the same response data and marked the same way, so the company
                    // tab starts with the same checks as the residence tab.
                    List<AreaAtuacao> dataempresa = new ArrayList(response.getData());

                    for (String f: userConfig.getAreaAtuacao()) {
                        for (AreaAtuacao selector : dataempresa) {
                            if(f.equalsIgnoreCase(selector.getId().toString())){
                                selector.setChecked(true);
                            }
                        }
                    }
                    // Position 1 holds the company fragment, the second one added in onCreate.
                    FragmentEmpresa empresa = (FragmentEmpresa) adapter.getItem(1);
                    empresa.replaceItens(dataempresa);

                }else{
                    // Only a non-empty server message is shown.
                    if(response.getMessage().length()>0){
                        Toast.makeText(AtuacaoActivityOld.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(AtuacaoActivityOld.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
            @Override
            public void onRetry(Throwable t) {
                // Retrying repeats the whole fetch and refills both fragments.
                getdata();
            }
        }, content));
    }

}
