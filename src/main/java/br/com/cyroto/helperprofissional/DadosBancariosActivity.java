/*
 * Lets the user view and save one bank account (agency, account number, bank) for the helper
 * profile. onCreate parses the bank list from the bancos.json asset into bancos and binds it to
 * the dropdown. It then fills the fields and selected index from the first stored DadosBancario in
 * the local UserConfig. Pressing save checks both text fields and that a bank is chosen. setdata
 * then either updates the stored account on the server by its id or creates a new one with the
 * helper id. Only after the server reports success is the local UserConfig changed and saved and
 * the screen closed.
 */
package br.com.cyroto.helperprofissional;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyroto.helperprofissional.dao.LocalDbImplement;
import br.com.cyroto.helperprofissional.extras.Shake;
import br.com.cyroto.helperprofissional.extras.Utils;
import br.com.cyroto.helperprofissional.model.Banco;
import br.com.cyroto.helperprofissional.model.request.BancoRequest;
import br.com.cyroto.helperprofissional.model.request.BaseRequest;
import br.com.cyroto.helperprofissional.model.request.DadosBancoRequest;
import br.com.cyroto.helperprofissional.model.usuario.DadosBancario;
import br.com.cyroto.helperprofissional.model.usuario.UserConfig;
import br.com.cyroto.helperprofissional.retrofit.ApiManager;
import br.com.cyroto.helperprofissional.retrofit.CustomCallback;

import com.google.gson.Gson;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DadosBancariosActivity extends AppCompatActivity implements View.OnClickListener{

    ApiManager apiManager;
    private LinearLayout content;
    private EditText editTextConta, editTextAgencia;
    private AppBarLayout view;
    private Toolbar toolbar;
    private TextView textView3;
    private Button btnSalvar;
    BetterSpinner spinnerbanco;

    /**
     * Backing list for the spinner adapter, so adapter positions are indexes into it; it is filled
     * once from the asset before the adapter is built.
     */
    List<Banco> bancos = new ArrayList<>();
    /**
     * Index into bancos of the chosen bank; -1 means none is chosen, and onClick then refuses to
     * save.
     */
    int selected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dados_bancarios);
        apiManager = new ApiManager(this);
        content = (LinearLayout) findViewById(R.id.content);

        editTextConta = (EditText) findViewById(R.id.editTextConta);
        editTextAgencia = (EditText) findViewById(R.id.editTextAgencia);

        //loading json
        try {
            AssetManager manager = getAssets();
            BufferedReader bufferedReader = null;
            StringBuilder builder = new StringBuilder();
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(manager.open("bancos.json")));
                String line;
                // Lines are appended without separators, which is harmless for JSON because line
                // breaks there are only whitespace.
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }

                BancoRequest bancoRequest = new Gson().fromJson(builder.toString(), BancoRequest.class);
                // If opening, reading or parsing fails, the exception is only printed and bancos
                // gets no entries, so the dropdown is empty and saving stops at the bank check.
                bancos.addAll(bancoRequest.getBancos());

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the asset stream whether or not parsing succeeded;
                // bufferedReader is still null only when opening the asset failed.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception ex) {

        }

        view = (AppBarLayout) findViewById(R.id.view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Dados bancários");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        textView3 = (TextView) findViewById(R.id.textView3);
        btnSalvar = (Button) findViewById(R.id.btnSalvar);
        btnSalvar.setOnClickListener(this);
        spinnerbanco = (BetterSpinner) findViewById(R.id.spinnerbanco);

        // The adapter shows each Banco by its toString(), the same text written into the spinner
        // below when a stored bank is restored.
        ArrayAdapter<Banco> adapterInstituicao = new ArrayAdapter<Banco>(this, android.R.layout.simple_spinner_item,
                bancos);
        adapterInstituicao.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerbanco.setAdapter(adapterInstituicao);
        
        
        // Must be loaded before the stored account is shown below and before setdata runs, since
        // both read it.
        userConfig = new LocalDbImplement<UserConfig>(this).getDefault(UserConfig.class);


        // Only the first stored account is shown and edited; a null or empty list leaves the
        // fields blank and selected at -1.
        if(userConfig.getDadosBancarios()!=null && userConfig.getDadosBancarios().size()>0) {

            editTextConta.setText(userConfig.getDadosBancarios().get(0).getConta());
            editTextAgencia.setText(userConfig.getDadosBancarios().get(0).getAgencia());

            //altera spinner valor
            for(int i=0; i < bancos.size();i++) {

                // Bank codes are compared ignoring case. For example, if the stored code matches
                // the third entry, selected becomes 2 and the spinner shows that entry's text;
                // with no match the spinner stays blank.
                if(bancos.get(i).getCod().equalsIgnoreCase(userConfig.getDadosBancarios().get(0).getBanco())) {
                    selected = i;
                    break;
                }

            }

            if(selected>-1)
                spinnerbanco.setText(bancos.get(selected).toString());

        }
        
        
        // The clicked position i is used directly as an index into bancos, since the adapter was
        // built over that list.
        spinnerbanco.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                selected = i;
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnSalvar:
                // Because of the short-circuit &&, the account field is checked only when the
                // agency field passes.
                if(new Shake(getBaseContext()).verifyField(editTextAgencia) && new Shake(getBaseContext()).verifyField(editTextConta)) {
                    if(selected > -1) {
                        setdata();
                    }else{
                        Toast.makeText(DadosBancariosActivity.this,"Selecione o banco",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back icon closes this screen without saving anything.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    UserConfig userConfig;
    public void setdata(){

        // A stored account means a server record already exists, so it is updated by its id.
        // Otherwise a new record is created for the helper and the returned data is kept.
        if(userConfig.getDadosBancarios()!=null && userConfig.getDadosBancarios().size()>0) {
            Map<String,String> param = new HashMap<>();
            param.put("conta",editTextConta.getText().toString());
            param.put("agencia",editTextAgencia.getText().toString());
            // The account type is always sent as CC; the form has no field for it.
            param.put("tipo_conta","CC");
            param.put("banco",bancos.get(selected).getCod());

            // onRetry calls setdata again, so a retry rebuilds the request from whatever the
            // fields and selected hold at that moment.
            apiManager.conta(new CustomCallback<BaseRequest>(this, new CustomCallback.OnResponse<BaseRequest>() {
                @Override
                public void onResponse(BaseRequest response) {
                    // Local data is changed only after the server confirms, so a failed save
                    // leaves the stored account untouched.
                    if (response.isSuccess()) {

                        userConfig.getDadosBancarios().get(0).setBanco(bancos.get(selected).getCod());
                        userConfig.getDadosBancarios().get(0).setAgencia(editTextAgencia.getText().toString());
                        userConfig.getDadosBancarios().get(0).setConta(editTextConta.getText().toString());
                        new LocalDbImplement<UserConfig>(DadosBancariosActivity.this).save(userConfig);
                        Utils.closeKeyboard(DadosBancariosActivity.this);
                        onBackPressed();
                        finish();
                    }

                    // Whenever the server message is non-empty it is shown, on success and on
                    // failure alike.
                    if (response.getMessage().length() > 0) {
                        Toast.makeText(DadosBancariosActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }


                @Override
                public void onFailure(Throwable t) {

                    Toast.makeText(DadosBancariosActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onRetry(Throwable t) {

                    setdata();
                }
            }, content), userConfig.getDadosBancarios().get(0).getId().toString(),param);

        }else{

            Map<String,String> param = new HashMap<>();
            param.put("conta",editTextConta.getText().toString());
            param.put("agencia",editTextAgencia.getText().toString());
            param.put("tipo_conta","CC");
            param.put("banco",bancos.get(selected).getCod());
            // helper_id is sent only when creating, tying the new account to the stored helper.
            param.put("helper_id",userConfig.getHelperId().toString());

            apiManager.conta(new CustomCallback<DadosBancoRequest>(this, new CustomCallback.OnResponse<DadosBancoRequest>() {
                @Override
                public void onResponse(DadosBancoRequest response) {
                    if (response.isSuccess()) {


                        // The account returned by the server is appended. When the list was empty
                        // it becomes index 0, the entry that onCreate and the update branch read
                        // next time.
                        userConfig.getDadosBancarios().add(response.getDadosBancario());
                        new LocalDbImplement<UserConfig>(DadosBancariosActivity.this).save(userConfig);
                        Utils.closeKeyboard(DadosBancariosActivity.this);
                        onBackPressed();
                        finish();
                    }

                    if (response.getMessage().length() > 0) {
                        Toast.makeText(DadosBancariosActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }


                @Override
                public void onFailure(Throwable t) {

                    Toast.makeText(DadosBancariosActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onRetry(Throwable t) {

                    setdata();
                }
            }, content), param);


        }

    }

}
