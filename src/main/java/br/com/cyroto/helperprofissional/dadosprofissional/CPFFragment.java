/*
 * Collects a CPF as one wizard step of DadosProfissionalActivity, prefilled from the activity's
 * shared ConfigData. On the button press the field is checked with Shake and then with
 * CpfEditText.isValid(). Only a valid value is written back to ConfigData. After that the activity
 * either saves everything or moves to the next step, depending on the "last" argument it set.
 */
package br.com.cyroto.helperprofissional.dadosprofissional;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyroto.helperprofissional.R;
import br.com.cyroto.helperprofissional.extras.CpfEditText;
import br.com.cyroto.helperprofissional.extras.Shake;

public class CPFFragment extends Fragment {

    private Button btnAvancar;
    private TextView textView3;
    private CpfEditText editTextCPF;
    DadosProfissionalActivity activity;

    public CPFFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cpf, container, false);
        btnAvancar = (Button) view.findViewById(R.id.btnAvancar);
        // The activity puts "last" into the arguments only for the final step, so the label reads
        // save there and advance elsewhere; the click handler reads the same flag.
        if (getArguments().getBoolean("last",false)){
            btnAvancar.setText("SALVAR");
        }else {
            btnAvancar.setText("AVANCAR");
        }

        btnAvancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When verifyField fails nothing more happens here; a filled but invalid CPF
                // shakes the field and shows a toast without touching ConfigData.
                if (new Shake(getActivity()).verifyField(editTextCPF)){
                    if (!editTextCPF.isValid()){
                        new Shake(getActivity()).onErrorShake(editTextCPF);
                        Toast.makeText(getActivity(), "CPF invalido", Toast.LENGTH_SHORT).show();

                    }else {
                        activity.getConfigData().setCpf(editTextCPF.getText().toString());
                        if (getArguments().getBoolean("last",false)){
                            activity.salvar();
                        }else {
                            activity.next(new Bundle());
                        }
                    }
                }

            }
        });
        editTextCPF = (CpfEditText) view.findViewById(R.id.editTextCPF);
        // The host is cast to DadosProfissionalActivity, so this step works only inside it;
        // reading ConfigData again here brings the value back when the user returns to this step.
        activity = (DadosProfissionalActivity) getActivity();
        editTextCPF.setText(activity.getConfigData().getCpf());
        return view;
    }

}
