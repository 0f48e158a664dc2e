package br.com.cyroto.helperprofissional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import br.com.cyroto.helperprofissional.dadosprofissional.DadosProfissionalActivity;
import br.com.cyroto.helperprofissional.dao.LocalDbImplement;
import br.com.cyroto.helperprofissional.model.usuario.UserConfig;
import br.com.cyroto.helperprofissional.model.usuario.Usuario;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void rightPasswordOpensMainWithUserStored() throws Exception {
        login("carlos@exemplo.com.br", "123456", MainActivity.class);

        assertEquals("Carlos Souza", new LocalDbImplement<Usuario>(app).getDefault(Usuario.class).getName());
        assertEquals(Integer.valueOf(1), new LocalDbImplement<UserConfig>(app).getDefault(UserConfig.class).getHelperId());
        assertEquals("123456", PreferenceManager.getDefaultSharedPreferences(app).getString("senha", null));
        assertEquals(RegistationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
