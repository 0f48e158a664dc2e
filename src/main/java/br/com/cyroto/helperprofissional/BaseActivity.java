/*
 * Gives subclasses a logout step that wipes the locally stored session and sends the user back to
 * the login screen.
 */
package br.com.cyroto.helperprofissional;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import br.com.cyroto.helperprofissional.dao.ChamadoDao;
import br.com.cyroto.helperprofissional.dao.LocalDbImplement;
import br.com.cyroto.helperprofissional.model.usuario.UserConfig;
import br.com.cyroto.helperprofissional.model.usuario.Usuario;

public class BaseActivity extends AppCompatActivity {

    protected void deslogar() {
        // If any step throws, the later steps are skipped and nothing is reported.
        try{
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(this);
            // Blanks the stored password rather than removing the key.
            preferences.edit().putString("senha","").apply();
            // Clears the cached user, its configuration and the stored chamados so the next login
            // starts without them.
            new LocalDbImplement<Usuario>(this).clearObject(Usuario.class);
            new LocalDbImplement<UserConfig>(this).clearObject(UserConfig.class);
            new ChamadoDao(this).delete();
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            // CLEAR_TOP together with finishAffinity closes this task's activities, so back
            // navigation cannot return to a logged-in screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finishAffinity();
        }catch (Exception e){
        }
    }
}
