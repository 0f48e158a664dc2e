/*
 * Tests the settings screen reached from the main menu after login. Each test edits the profile,
 * password, notification switch, payment request, photo or sound, then checks the toast, the
 * locally stored Usuario or UserConfig, and the stub backend's record for helper 1. Photos and
 * sounds come from activities started for a result, whose replies are fed back with receiveResult.
 * Media queries are answered through serveMedia, and image bytes through the content resolver
 * shadow.
 */
package br.com.cyroto.helperprofissional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.TextView;

import backend.StubBackend;
import br.com.cyroto.helperprofissional.dao.LocalDbImplement;
import br.com.cyroto.helperprofissional.model.usuario.UserConfig;
import br.com.cyroto.helperprofissional.model.usuario.Usuario;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

public class SettingsTest extends AppTestBase {

    /**
     * Logs in, opens settings from the menu and returns the started settings activity.
     */
    private ConfiguracaoActivity settings() throws Exception {
        MainActivity main = (MainActivity) login("carlos@exemplo.com.br", "123456", MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.configuracoes);
        return next(main, ConfiguracaoActivity.class);
    }

    @Test
    public void profileIsShownAndSaved() throws Exception {
        ConfiguracaoActivity settings = settings();
        assertEquals("Carlos Souza", ((EditText) settings.findViewById(R.id.editTextNome)).getText().toString());

        // The raw digits are stored masked as a mobile number, and the register code reaches the
        // backend under user_config.
        type(settings, R.id.editTextCelular, "11955554444");
        type(settings, R.id.editTextCodigo, "CRT-9999");
        click(settings, R.id.ingles);
        click(settings, R.id.btnSalvar);
        waitForToast("Dados salvos com sucesso");

        assertEquals("(11) 95555-4444", new LocalDbImplement<Usuario>(app).getDefault(Usuario.class).getCellphone());
        assertTrue(new LocalDbImplement<UserConfig>(app).getDefault(UserConfig.class).isEn());
        assertEquals("CRT-9999", backend.helper("1").getAsJsonObject("user_config").get("register").getAsString());
    }

    @Test
    public void passwordChange() throws Exception {
        ConfiguracaoActivity settings = settings();
        String antes = PreferenceManager.getDefaultSharedPreferences(app).getString("senha", "");
        // A wrong current password is rejected with a toast.
        Dialog dialog = passwordDialog(settings, "000000", "novasenha");
        waitForToast("Senha atual incorreta");

        // An empty new password leaves the dialog showing.
        dialog = passwordDialog(settings, "123456", "");
        assertTrue(dialog.isShowing());

        passwordDialog(settings, "123456", "novasenha");
        waitForToast("Senha alterada com sucesso");
        String senha = PreferenceManager.getDefaultSharedPreferences(app).getString("senha", "");
        // The stored password changes but never holds the new plain text, while the backend
        // receives it unchanged.
        assertTrue(senha, !senha.equals(antes) && !senha.contains("novasenha"));
        assertEquals("novasenha", backend.helper("1").get("password").getAsString());
    }

    /**
     * Opens the change dialog, fills the current, new and confirmation fields (the confirmation is
     * always the new value) and submits.
     */
    private Dialog passwordDialog(ConfiguracaoActivity settings, String atual, String nova) {
        click(settings, R.id.senha);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editAtual)).setText(atual);
        ((EditText) dialog.findViewById(R.id.editNova)).setText(nova);
        ((EditText) dialog.findViewById(R.id.editConfirm)).setText(nova);
        dialog.findViewById(R.id.btnSalvar).performClick();
        return dialog;
    }

    @Test
    public void notificationsSwitchFlipsBackWhenRefused() throws Exception {
        ConfiguracaoActivity settings = settings();
        SwitchCompat notificacao = (SwitchCompat) settings.findViewById(R.id.notificacao);
        // Turning the switch off succeeds and clears is_notification on the backend.
        notificacao.performClick();
        waitForToast("Notificações desativadas");
        assertFalse(backend.helper("1").getAsJsonObject("user_data").get("is_notification").getAsBoolean());

        notificacao.performClick();
        waitForToast("Notificações ativadas");
        // With call 90 marked as accepted on the backend, the next switch-off is refused and the
        // switch stays on.
        backend.service("90").getAsJsonObject("service_data").addProperty("status", "Aceito");
        notificacao.performClick();
        waitForToast("Finalize o chamado em andamento para desativar as notificações");
        assertTrue(notificacao.isChecked());

        // Replaces the stub with a server on the same port that answers every request with HTTP
        // 500 and no body; after the failing request, the switch must end up checked again.
        backend.stop();
        HttpServer failing = HttpServer.create(new InetSocketAddress("localhost", StubBackend.PORT), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            notificacao.performClick();
            waitFor(notificacao::isChecked);
        } finally {
            // Stops the failing server even if the wait fails, freeing the port.
            failing.stop(0);
        }
    }

    @Test
    public void paymentRequestShowsDialogOnce() throws Exception {
        ConfiguracaoActivity settings = settings();
        click(settings, R.id.btnSolicitar);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Waits for an appcompat AlertDialog that is showing.
                return dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing();
            }
        });
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Seu pagamento foi solicitado. Por favor, aguarde.", message.getText().toString());

        // A second request must produce the toast rather than the dialog.
        click(settings, R.id.btnSolicitar);
        waitForToast("Não há valores a receber");
    }

    @Test
    public void newPhotoFromCameraIsSent() throws Exception {
        ConfiguracaoActivity settings = settings();
        click(settings, R.id.fotonova);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_camera).performClick();
        ShadowActivity.IntentForResult taken = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, taken.intent.getAction());
        // The camera capture is started with request code 1.
        assertEquals(1, taken.requestCode);

        // With no camera under Robolectric, the test writes an 800 by 1000 JPEG at the capture
        // path itself before reporting RESULT_OK.
        Bitmap picture = Bitmap.createBitmap(800, 1000, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(settings.camera.getCameraBitmapPath());
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(settings).receiveResult(taken.intent, Activity.RESULT_OK, null);
        click(settings, R.id.btnSalvar);
        waitForToast("Dados salvos com sucesso");

        String path = new LocalDbImplement<Usuario>(app).getDefault(Usuario.class).getPathUser();
        // The saved photo URL points at the stub's files path, with a name that starts with helper
        // 1's prefix.
        assertTrue(path, path.startsWith("http://localhost:8089/api/files/helper_1_"));
    }

    @Test
    public void galleryPhotoWithoutFilePathIsSent() throws Exception {
        // The gallery result is a content URI with no file path: serveMedia answers the media
        // query with only an _id column, and the bytes come from an in-memory 300 by 400 JPEG
        // registered on the resolver.
        Uri foto = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "5");
        serveMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, new Object[]{5});
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(app.getContentResolver()).registerInputStream(foto, new ByteArrayInputStream(jpeg.toByteArray()));
        ConfiguracaoActivity settings = settings();
        click(settings, R.id.fotonova);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_galeria).performClick();
        ShadowActivity.IntentForResult galeria = shadowOf(settings).getNextStartedActivityForResult();
        shadowOf(settings).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(foto));
        click(settings, R.id.btnSalvar);
        waitForToast("Dados salvos com sucesso");

        assertTrue(new LocalDbImplement<Usuario>(app).getDefault(Usuario.class).getPathUser().contains("/files/helper_1_"));
    }

    @Test
    public void chosenSoundIsStoredForTheUser() throws Exception {
        // Serves one internal-audio row with id 7, so the sound list has a single entry.
        serveMedia(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, new String[]{"_id", "title", "uri", "title_key"},
                new Object[]{7, "Sino", MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString(), "sino"});
        ConfiguracaoActivity settings = settings();
        click(settings, R.id.somnotificacao);
        ShadowActivity.IntentForResult escolha = shadowOf(settings).getNextStartedActivityForResult();
        // The sound picker is started for a result with request code 111.
        assertEquals(111, escolha.requestCode);

        // The picker is started by hand with the same intent; its first row is chosen and saved,
        // and its result code and intent are passed back to settings.
        SonsActivity sons = start(SonsActivity.class, escolha.intent);
        RecyclerView list = (RecyclerView) sons.findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 360, 640);
        list.getChildAt(0).performClick();
        click(sons, R.id.btnSalvar);
        Intent result = shadowOf(sons).getResultIntent();
        shadowOf(settings).receiveResult(escolha.intent, shadowOf(sons).getResultCode(), result);

        assertEquals("Som alterado com sucesso", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        UserConfig config = new LocalDbImplement<UserConfig>(app).getDefault(UserConfig.class);
        // The stored sound is the internal audio content URI followed by /7, the id of the chosen
        // row.
        assertEquals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "/7", config.getNotificationSound(app));
    }
}
