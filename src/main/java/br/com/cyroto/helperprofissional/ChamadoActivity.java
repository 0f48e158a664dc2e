/*
 * Shows the activity_chamado layout and nothing more; it keeps no state or logic of its own.
 */
package br.com.cyroto.helperprofissional;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ChamadoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chamado);
    }
}
