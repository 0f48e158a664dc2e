/*
 * Collects bank branch, account and bank choice as one wizard step of DadosProfissionalActivity.
 * The bank list is read from the bancos.json asset in onCreate and parsed with Gson into bancos,
 * which backs the spinner adapter. Picking a bank stores its list position in the shared
 * ConfigData. On the button press that position is turned into the bank code and written to
 * ConfigData with branch and account, and then the activity saves or advances.
 */
package br.com.cyroto.helperprofissional.dadosprofissional;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyroto.helperprofissional.R;
import br.com.cyroto.helperprofissional.extras.Shake;
import br.com.cyroto.helperprofissional.model.Banco;
import br.com.cyroto.helperprofissional.model.request.BancoRequest;

import com.google.gson.Gson;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DadosBancariosFragment extends Fragment {
    private Button btnAvancar;
    private TextView textView3;
    private EditText editTextConta;
    private EditText editTextAgencia;
    private BetterSpinner spinnerbanco;

    DadosProfissionalActivity activity;

    public static DadosBancariosFragment newInstance() {
        return new DadosBancariosFragment();
    }
    /**
     * Filled in onCreate before onCreateView builds the adapter on this same list; spinner
     * positions index into it, so the order in bancos.json decides which bank a stored selection
     * means.
     */
    List<Banco> bancos = new ArrayList<>();
    public DadosBancariosFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure to open, read or parse the asset is printed or swallowed and leaves bancos
        // as it was, so the step still shows, only with no banks to pick.
        try {
            AssetManager assetManager = getActivity().getAssets();
            StringBuilder buf = new StringBuilder();
            BufferedReader in = null;
            try {
                String line;
                in = new BufferedReader(new InputStreamReader(assetManager.open("bancos.json")));
                while ((line = in.readLine()) != null) buf.append(line);
                BancoRequest bancoRequest = new Gson().fromJson(buf.toString(),BancoRequest.class);
                // Clearing first keeps the list from doubling when onCreate runs again on this
                // instance, which can happen because the activity reuses the same fragment object
                // when the user comes back to this step.
                bancos.clear();
                bancos.addAll(bancoRequest.getBancos());

            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception f){

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dados_bancarios, container, false);

        btnAvancar = (Button) view.findViewById(R.id.btnAvancar);
        // Unlike the CPF step, intermediate steps keep the label given by the layout.
        if (getArguments().getBoolean("last",false)){
            btnAvancar.setText("Salvar");
        }

        btnAvancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (new Shake(getActivity()).verifyField(editTextAgencia) && new Shake(getActivity()).verifyField(editTextConta)){

                    // A negative selection is treated as no bank picked; it is checked only after
                    // branch and account pass their field checks.
                    if (activity.getConfigData().getBancoSelecao()<0){
                        Toast.makeText(getActivity(), "Selecione o banco", Toast.LENGTH_SHORT).show();
                    }else {
                        activity.getConfigData().setAgencia(editTextAgencia.getText().toString());
                        activity.getConfigData().setConta(editTextConta.getText().toString());
                        // The stored position is mapped through bancos to the bank code; for
                        // example, selection 2 stores the code of the third entry read from
                        // bancos.json.
                        activity.getConfigData().setBanco(bancos.get(activity.getConfigData().getBancoSelecao()).getCod());

                        if (getArguments().getBoolean("last",false)){
                            activity.salvar();
                        }else {
                            activity.next(new Bundle());
                        }
                    }

                }
            }
        });
        editTextConta = (EditText) view.findViewById(R.id.editTextConta);
        editTextAgencia = (EditText) view.findViewById(R.id.editTextAgencia);
        spinnerbanco = (BetterSpinner) view.findViewById(R.id.spinnerbanco);

        activity = (DadosProfissionalActivity) getActivity();
        editTextConta.setText(activity.getConfigData().getConta());
        editTextAgencia.setText(activity.getConfigData().getAgencia());

        ArrayAdapter<Banco> adapter =
                new ArrayAdapter<Banco>(getActivity(),
                        android.R.layout.simple_spinner_item,
                        bancos);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerbanco.setAdapter(adapter);
        spinnerbanco.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the position is kept here; the code is looked up at submit time.
                activity.getConfigData().setBancoSelecao(i);
            }
        });


        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }



}
