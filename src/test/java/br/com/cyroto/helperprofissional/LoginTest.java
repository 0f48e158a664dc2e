/*
 * Drives the login screen and the session lifecycle against a local stub backend. A successful
 * login stores the user and config locally and starts device registration. An empty or wrong
 * password keeps the user on the login screen, and a read timeout offers a retry through a
 * snackbar. Password recovery and the sign-up link are also covered, and logging out or a failed
 * history load wipes the stored session and returns to login.
 */
package br.com.cyroto.helperprofissional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import backend.StubBackend;
import br.com.cyroto.helperprofissional.dao.ChamadoDao;
import br.com.cyroto.helperprofissional.dao.LocalDbImplement;
import br.com.cyroto.helperprofissional.model.request.ChamadoRequest;
import br.com.cyroto.helperprofissional.model.usuario.UserConfig;
import br.com.cyroto.helperprofissional.model.usuario.Usuario;
import br.com.cyroto.helperprofissional.retrofit.ApiManager;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginTest extends AppTestBase {

    @Test
    public void rightPasswordOpensMainWithUserStored() throws Exception {
        login("carlos@exemplo.com.br", "123456", MainActivity.class);

        assertEquals("Carlos Souza", new LocalDbImplement<Usuario>(app).getDefault(Usuario.class).getName());
        assertEquals(Integer.valueOf(1), new LocalDbImplement<UserConfig>(app).getDefault(UserConfig.class).getHelperId());
        String senha = PreferenceManager.getDefaultSharedPreferences(app).getString("senha", "");
        // The stored password must be present but must not contain the plain text, so it is kept
        // in some transformed form.
        assertTrue(senha, senha.length() > 0 && !senha.contains("123456"));
        assertEquals(RegistationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndEmptyFieldSendsNothing() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.editTextEmail, "carlos@exemplo.com.br");
        click(login, R.id.btnEntrar);
        // The main looper is idled, then the test sleeps and idles again so any reply has time to
        // post; no toast means the empty password produced no server message.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        type(login, R.id.editTextSenha, "errada");
        click(login, R.id.btnEntrar);
        waitForToast("E-mail ou senha inválidos");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void timeoutOffersRetry() throws Exception {
        final LoginActivity login = start(LoginActivity.class);
        String endpoint = app.getString(R.string.endpoint);
        // Swaps in an API client with a one-second read timeout so the login request can time out
        // quickly.
        login.apiManager = new ApiManager(new Retrofit.Builder().baseUrl(endpoint)
                .client(new OkHttpClient.Builder().readTimeout(1, TimeUnit.SECONDS).build())
                .addConverterFactory(GsonConverterFactory.create()).build(), endpoint);
        type(login, R.id.editTextEmail, "carlos@exemplo.com.br");
        type(login, R.id.editTextSenha, "123456");
        // The first request is made, and the retry snackbar awaited, while the test holds the
        // backend object's lock. The retry is clicked only after the lock is released, and it must
        // then finish the login screen and open the main screen.
        synchronized (backend) {
            click(login, R.id.btnEntrar);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return login.findViewById(R.id.snackbar_action) != null;
                }
            });
        }
        click(login, R.id.snackbar_action);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        next(login, MainActivity.class);
    }

    @Test
    public void recoverPassword() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.textViewrecupera);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.email)).setText("carlos@exemplo.com.br");
        dialog.findViewById(R.id.btnSalvar).performClick();
        waitForToast("Enviamos as instruções para carlos@exemplo.com.br");
        // Confirms the request reached the backend, which flags helper 1 as having asked for a
        // reset.
        assertTrue(backend.helper("1").get("reset_requested").getAsBoolean());

        // A fresh dialog is submitted with no e-mail entered, which must produce the prompt toast.
        click(login, R.id.textViewrecupera);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSalvar).performClick();
        waitForToast("Informe e-mail");
    }

    @Test
    public void signUpLinkOpensBrowser() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.cadastro);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://signup.example/", intent.getDataString());
    }

    @Test
    public void logOutClearsEverythingAndShowsLogin() throws Exception {
        MainActivity main = (MainActivity) login("carlos@exemplo.com.br", "123456", MainActivity.class);
        // A call is stored first, so the test can check that logout also empties the call store.
        new ChamadoDao(app).save(new Gson().fromJson(
                backend.service("101").toString(), ChamadoRequest.class));

        shadowOf(main).clickMenuItem(R.id.sair);

        // Logout leaves an empty stored password rather than removing the key; with a missing key
        // the null default would be returned instead.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("senha", null));
        assertNull(new LocalDbImplement<Usuario>(app).getDefault(Usuario.class));
        assertNull(new LocalDbImplement<UserConfig>(app).getDefault(UserConfig.class));
        assertEquals(0, new ChamadoDao(app).count());
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failingHistoryLoadLogsOut() throws Exception {
        // Stores helper 1 and stops the backend, so the history request fails.
        storeHelper("1");
        backend.stop();
        HistoricoActivity historico = start(HistoricoActivity.class);
        waitForToast("Ocorreu um problema.");
        assertNull(new LocalDbImplement<Usuario>(app).getDefault(Usuario.class));
        assertEquals(LoginActivity.class.getName(), shadowOf(historico).getNextStartedActivity().getComponent().getClassName());
        // Restarts the stub and reassigns the field, since the stopped instance is not reused.
        backend = StubBackend.start();
    }
}
