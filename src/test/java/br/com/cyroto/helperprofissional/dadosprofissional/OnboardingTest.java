/*
 * Drives DadosProfissionalActivity, the first-access onboarding, through its steps under
 * Robolectric. Each check advances with avancar, which clicks btnAvancar and idles the main
 * looper, and then reads the current step's simple class name through step. Camera and gallery
 * picks are faked: picture writes a real JPEG, and the started intent's result is then fed back to
 * the activity. The first test walks every step, including rejected inputs and the back button,
 * then checks the local Usuario and the helper record held by the backend. The second checks that
 * the current step and the chosen photo outlive a recreation of the activity.
 */
package br.com.cyroto.helperprofissional.dadosprofissional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import br.com.cyroto.helperprofissional.AppTestBase;
import br.com.cyroto.helperprofissional.MainActivity;
import br.com.cyroto.helperprofissional.R;
import br.com.cyroto.helperprofissional.dao.LocalDbImplement;
import br.com.cyroto.helperprofissional.model.usuario.Usuario;

import com.google.gson.JsonObject;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

public class OnboardingTest extends AppTestBase {

    private DadosProfissionalActivity onboarding;

    /**
     * Writes a blank 600x800 JPEG at quality 90 to the path, so the activity finds an actual image
     * file where a camera or gallery pick would have left one.
     */
    private void picture(String path) throws Exception {
        FileOutputStream out = new FileOutputStream(path);
        Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /**
     * Idles the main looper first so queued main-thread work has run before currentFragment is
     * read.
     */
    private String step() {
        shadowOf(Looper.getMainLooper()).idle();
        return onboarding.currentFragment.getClass().getSimpleName();
    }

    /**
     * Idling after the click lets the outcome of the press, a toast or a new step, exist before
     * the caller asserts on it.
     */
    private void avancar() {
        click(onboarding, R.id.btnAvancar);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstAccessStepsSaveEverythingAndOpenMain() throws Exception {
        onboarding = (DadosProfissionalActivity) login("ana@exemplo.com.br", "654321", DadosProfissionalActivity.class);
        // No Usuario is stored locally before the steps are saved; the end of the test reads it
        // back.
        assertNull(new LocalDbImplement<Usuario>(app).getDefault(Usuario.class));
        assertEquals("FotoFragment", step());
        avancar();
        // Advancing with no photo keeps the step on FotoFragment and shows this toast.
        assertEquals("Tire ou escolha uma foto", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        click(onboarding, R.id.txt_camera);
        ShadowActivity.IntentForResult camera = shadowOf(onboarding).getNextStartedActivityForResult();
        // The file is written at the path the camera helper handed out before the result is
        // delivered, just as a real camera would leave it.
        picture(((FotoFragment) onboarding.currentFragment).camera.getCameraBitmapPath());
        shadowOf(onboarding).receiveResult(camera.intent, Activity.RESULT_OK, null);
        avancar();

        assertEquals("DocumentoFragment", step());
        String documento = new File(app.getCacheDir(), "documento.jpg").getPath();
        picture(documento);
        // The media query answers with one row whose DATA column is the document path, so the
        // picked URI (item 3) resolves to that file.
        serveMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA}, new Object[]{documento});
        click(onboarding, R.id.txt_galeria);
        ShadowActivity.IntentForResult galeria = shadowOf(onboarding).getNextStartedActivityForResult();
        assertEquals(888, galeria.requestCode);
        shadowOf(onboarding).receiveResult(galeria.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "3")));
        // Going back and forward again must keep the document path chosen on the second step.
        onboarding.onBackPressed();
        assertEquals("FotoFragment", step());
        avancar();
        assertEquals(documento, onboarding.getConfigData().getPathDocumento());
        avancar();

        assertEquals("CPFFragment", step());
        type(onboarding, R.id.editTextCPF, "529.982.247-26");
        // The first number is rejected with a toast; the one typed next is accepted.
        avancar();
        assertEquals("CPF invalido", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(onboarding, R.id.editTextCPF, "529.982.247-25");
        avancar();

        assertEquals("DadosBancariosFragment", step());
        onboarding.onBackPressed();
        assertEquals("CPFFragment", step());
        avancar();
        assertEquals(6, ((BetterSpinner) onboarding.findViewById(R.id.spinnerbanco)).getAdapter().getCount());
        type(onboarding, R.id.editTextAgencia, "0001");
        type(onboarding, R.id.editTextConta, "12345-6");
        avancar();
        // Agency and account alone are not enough; a bank must be chosen.
        assertEquals("Selecione o banco", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        BetterSpinner banco = (BetterSpinner) onboarding.findViewById(R.id.spinnerbanco);
        // Calls the spinner's listener directly for position 0; the backend later records banco
        // "001" for it.
        banco.getOnItemClickListener().onItemClick(null, null, 0, 0);
        avancar();

        assertEquals("TelefoneFragment", step());
        assertEquals("SALVAR", ((TextView) onboarding.findViewById(R.id.btnAvancar)).getText().toString());
        type(onboarding, R.id.editTextCelular, "11987654321");
        avancar();
        // Saving goes through the backend, so the test waits until the activity finishes rather
        // than asserting at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return onboarding.isFinishing();
            }
        });

        next(onboarding, MainActivity.class);
        // The eleven typed digits are stored formatted as "(11) 98765-4321".
        assertEquals("(11) 98765-4321", new LocalDbImplement<Usuario>(app).getDefault(Usuario.class).getCellphone());
        JsonObject helper = backend.helper("2");
        // The uploaded photo and document are kept under files/ names carrying helper id 2, and
        // the first-access flag is cleared.
        assertTrue(helper.getAsJsonObject("user_data").get("path_user").getAsString().contains("/files/helper_2_"));
        JsonObject config = helper.getAsJsonObject("user_config");
        assertTrue(config.get("path_register").getAsString().contains("/files/documento_2_"));
        assertEquals("529.982.247-25", config.get("cpf").getAsString());
        assertEquals("001", config.getAsJsonArray("dados_bancarios").get(0).getAsJsonObject().get("banco").getAsString());
        assertFalse(config.getAsJsonObject("display_config").get("display_first_access").getAsBoolean());
    }

    @Test
    public void stepAndDataSurviveRecreation() throws Exception {
        // Logs in only to obtain the intent, then builds its own controller from it so the
        // activity can be recreated.
        Intent intent = login("ana@exemplo.com.br", "654321", DadosProfissionalActivity.class).getIntent();
        ActivityController<DadosProfissionalActivity> controller = Robolectric.buildActivity(DadosProfissionalActivity.class, intent).setup();
        onboarding = controller.get();
        click(onboarding, R.id.txt_camera);
        ShadowActivity.IntentForResult camera = shadowOf(onboarding).getNextStartedActivityForResult();
        String foto = ((FotoFragment) onboarding.currentFragment).camera.getCameraBitmapPath();
        picture(foto);
        shadowOf(onboarding).receiveResult(camera.intent, Activity.RESULT_OK, null);
        avancar();
        // Opens the camera again on DocumentoFragment; the recreation happens while that result is
        // pending.
        click(onboarding, R.id.txt_camera);

        onboarding = controller.recreate().get();
        // Delivers the camera result with request code 1 to the recreated instance by hand. The
        // step must still be DocumentoFragment, with the earlier photo path kept.
        onboarding.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals("DocumentoFragment", step());
        assertEquals(foto, onboarding.getConfigData().getPathFoto());
    }
}
