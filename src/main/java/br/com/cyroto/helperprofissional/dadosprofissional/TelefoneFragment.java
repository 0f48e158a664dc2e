/*
 * onCreateView attaches a phone mask to each field and then fills both fields from the activity's
 * ConfigData. The advance button writes both values back only after the Shake check on the mobile
 * field passes. It then saves or moves to the next step according to the "last" argument.
 */
package br.com.cyroto.helperprofissional.dadosprofissional;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import br.com.cyroto.helperprofissional.R;
import br.com.cyroto.helperprofissional.extras.Shake;
import br.com.cyroto.helperprofissional.extras.SuperBrazilianTelephoneMask;

/**
 * Phone step: mobile (required) and landline, written into the activity's ConfigData.
 */
public class TelefoneFragment extends Fragment {

    private Button btnAvancar;
    private EditText editTextTelefone;
    private EditText editTextCelular;
    DadosProfissionalActivity activity;

    public TelefoneFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_telefone, container, false);
        btnAvancar = (Button) view.findViewById(R.id.btnAvancar);
        if (getArguments().getBoolean("last", false)) {
            btnAvancar.setText("SALVAR");
        } else {
            btnAvancar.setText("AVANCAR");
        }
        btnAvancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is written and the step does not advance while verifyField returns false
                // for the mobile field.
                if (new Shake(getActivity()).verifyField(editTextCelular)) {
                    // The values are stored as the fields show them, after masking.
                    activity.getConfigData().setCellphone(editTextCelular.getText().toString());
                    activity.getConfigData().setFone(editTextTelefone.getText().toString());
                    if (getArguments().getBoolean("last", false)) {
                        activity.salvar();
                    } else {
                        activity.next(new Bundle());
                    }
                }
            }
        });
        editTextTelefone = (EditText) view.findViewById(R.id.editTextTelefone);
        editTextCelular = (EditText) view.findViewById(R.id.editTextCelular);
        // The masks are attached before setText, so stored numbers also pass through them when
        // shown.
        editTextTelefone.addTextChangedListener(new SuperBrazilianTelephoneMask(editTextTelefone));
        editTextCelular.addTextChangedListener(new SuperBrazilianTelephoneMask(editTextCelular));
        // Set before any click can happen, so the click handler always has the activity.
        activity = (DadosProfissionalActivity) getActivity();
        editTextTelefone.setText(activity.getConfigData().getFone());
        editTextCelular.setText(activity.getConfigData().getCellphone());
        return view;
    }
}
