/*
 * Runs a sign-up wizard that shows profile steps one at a time in a single container and then
 * sends the collected data to the server. The step list is chosen in onCreate from the display
 * flags of the UserConfig passed in the intent, and current indexes it. next and onBackPressed
 * move current, and go swaps in that fragment, marking the final one with "last". Each step writes
 * into the shared ConfigData, which survives recreation. salvar encodes the photo and document
 * when the first-access steps are shown, and senddata posts everything, stores the results and
 * opens MainActivity on success.
 */
package br.com.cyroto.helperprofissional.dadosprofissional;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.cyroto.helperprofissional.MainActivity;
import br.com.cyroto.helperprofissional.R;
import br.com.cyroto.helperprofissional.RegistationIntentService;
import br.com.cyroto.helperprofissional.dao.LocalDbImplement;
import br.com.cyroto.helperprofissional.extras.ImageUtil;
import br.com.cyroto.helperprofissional.model.request.UsuarioRequest;
import br.com.cyroto.helperprofissional.model.usuario.ConfigData;
import br.com.cyroto.helperprofissional.model.usuario.UserConfig;
import br.com.cyroto.helperprofissional.model.usuario.Usuario;
import br.com.cyroto.helperprofissional.retrofit.ApiManager;
import br.com.cyroto.helperprofissional.retrofit.CustomCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DadosProfissionalActivity extends AppCompatActivity {

    FrameLayout conteiner;
    List<Fragment> fragments = new ArrayList<>();
    Usuario usuario;
    UserConfig userConfig;
    private ConfigData configData = new ConfigData();
    Toolbar toolbar;
    /**
     * Index into fragments of the step on screen; it starts at -1 so the first next() shows step
     * 0, and dropping below 0 on back closes the activity.
     */
    int current = -1;
    RelativeLayout content;
    ApiManager apiManager;
    Fragment currentFragment;
    public ConfigData getConfigData() {
        return configData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dados_profissional);
        apiManager = new ApiManager(this);
        content = (RelativeLayout) findViewById(R.id.content);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle("");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        conteiner = (FrameLayout) findViewById(R.id.conteiner);
        usuario = (Usuario) getIntent().getSerializableExtra("user_data");
        userConfig = (UserConfig) getIntent().getSerializableExtra("user_config");

        // The branches go from most to fewest flags and the first match decides the steps; for
        // example, first access plus CPF without phone yields photo, document, CPF and bank steps.
        if (userConfig.getDisplayConfig().getDisplayFirstAccess() && userConfig.getDisplayConfig().getDisplayCpf() && userConfig.getDisplayConfig().getDisplayFone()){
            fragments.add(new FotoFragment());
            fragments.add(new DocumentoFragment());
            fragments.add(new CPFFragment());
            fragments.add(new DadosBancariosFragment());
            fragments.add(new TelefoneFragment());
        }else if (userConfig.getDisplayConfig().getDisplayFirstAccess() && userConfig.getDisplayConfig().getDisplayCpf() ){
            fragments.add(new FotoFragment());
            fragments.add(new DocumentoFragment());
            fragments.add(new CPFFragment());
            fragments.add(new DadosBancariosFragment());
        }else if (userConfig.getDisplayConfig().getDisplayFirstAccess() && userConfig.getDisplayConfig().getDisplayFone() ){
            fragments.add(new FotoFragment());
            fragments.add(new DocumentoFragment());
            fragments.add(new DadosBancariosFragment());
            fragments.add(new TelefoneFragment());
        }else if (userConfig.getDisplayConfig().getDisplayCpf() && userConfig.getDisplayConfig().getDisplayFone() ){
            fragments.add(new CPFFragment());
            fragments.add(new TelefoneFragment());
        }else if (userConfig.getDisplayConfig().getDisplayCpf() ){
            fragments.add(new CPFFragment());
        }else if (userConfig.getDisplayConfig().getDisplayFone() ){
            fragments.add(new TelefoneFragment());
        }else if (userConfig.getDisplayConfig().getDisplayFirstAccess()){
            fragments.add(new FotoFragment());
            fragments.add(new DocumentoFragment());
            fragments.add(new DadosBancariosFragment());
        }


        // On a fresh start the first step is shown; after recreation the fragment manager has
        // already restored the fragment on screen, so only the index, the collected data and a
        // reference to that fragment are brought back.
        if (savedInstanceState == null){
            next(new Bundle());
        } else {
            current = savedInstanceState.getInt("current");
            configData = (ConfigData) savedInstanceState.getSerializable("configData");
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.conteiner);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These two values are what onCreate reads back; the fragments list is rebuilt from the
        // intent instead.
        outState.putInt("current", current);
        outState.putSerializable("configData", configData);
    }


    /**
     * Returns false when building or committing the transaction throws, for example a commit after
     * the state was saved; go ignores the result.
     */
    public boolean replaceFragment(@IdRes int containerViewId, Fragment fragment, Bundle args, boolean addToBackStack ) {

        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (args != null) {
                fragment.setArguments(args);
            }
            ft.replace(containerViewId, fragment);

            if (addToBackStack) {
                ft.addToBackStack(fragment.getClass().getSimpleName());
            }
            ft.commit();
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Shows the step at current without changing it, since onBackPressed has already decremented
     * it.
     */
    private void back(Bundle bundle){
        go(bundle);
    }

    public void next(Bundle bundle){
        current++;
        go(bundle);
    }

    private void go(Bundle bundle) {
        // With four steps, current 3 gives 3 + 1 = 4, so that bundle carries last=true and the
        // step shows its save label; earlier steps get a bundle without the key, which the steps
        // read as false.
        if (current + 1 == fragments.size()){

            bundle.putBoolean("last",true);
        }
        toolbar.setTitle("Informe seus dados");
        // Nothing goes on the fragment back stack, so the way back is kept only through current in
        // onBackPressed.
        replaceFragment(R.id.conteiner, fragments.get(current),bundle,false);
        currentFragment = fragments.get(current);
    }

    @Override
    public void onBackPressed() {
        // Replaces the system back behaviour: from the first step current becomes -1 and the
        // activity finishes, otherwise the previous step is shown again with a fresh bundle.
        current--;
        if (current < 0){
            finish();
        }else {
            back(new Bundle());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's navigation icon reports android.R.id.home and acts like the back button.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void salvar() {



        // Images are handled only when the first-access steps, which include photo and document,
        // were part of the wizard; otherwise the data goes out with empty image strings.
        if (userConfig.getDisplayConfig().getDisplayFirstAccess()){
            List<Bitmap> bitmaps = new ArrayList<>();

            try {

                // Pass 0 reads the photo path and pass 1 the document path; an unset or empty path
                // is skipped, so bitmaps holds zero, one or two entries in that order.
                for (int i = 0;i<2;i++){

                    String pathFoto;
                    if (i ==0){
                        pathFoto = configData.getPathFoto();
                    }else{
                        pathFoto = configData.getPathDocumento();
                    }

                    if (pathFoto != null && pathFoto.length() > 0 ){
                        ExifInterface ei = new ExifInterface(pathFoto);
                        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                        int width = ei.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH,
                                1);
                        // Images wider than 2000 pixels by their EXIF width are decoded at a
                        // quarter of each side, the rest at half; a width of 3000 gives a
                        // 750-pixel bitmap, and a missing width reads as 1 and gives half size.
                        int sampleSizeRaio = 2;
                        if (width>2000){
                            sampleSizeRaio = 4;
                        }




                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        // RGB_565 takes two bytes per pixel instead of four, halving the memory of
                        // each decoded image.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inDither = true;
                        options.inSampleSize = sampleSizeRaio;

                        // The value is parsed as a URI and its path part is taken, so a plain path
                        // and a file: URI both end up as a file path.
                        Uri imageUri = Uri.parse(pathFoto);
                        File file = new File(imageUri.getPath());
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                        // An image that cannot be decoded ends processing for both images in the
                        // catch, which shows a toast and sends nothing.
                        if (bitmap == null) {
                            throw new Exception("erro do bitmap");
                        }
                        bitmaps.add(bitmap);
                    }


                }

                // With no images nothing is encoded, and senddata is not called from this branch.
                if (bitmaps.size() >0){
                    ImageUtil.getBase64FromBitmap(this,bitmaps, new ImageUtil.ProcessBase64() {
                        @Override
                        public void onProcessBase64(List<String> list) {
                            // The photo's string comes first when there is a photo, and the
                            // document's last when there is a document.
                            boolean foto = configData.getPathFoto().length() > 0;
                            // With only a document, foto is false, so the photo string is empty
                            // and the single entry becomes the document; with both images, entries
                            // 0 and 1 are used.
                            senddata(foto ? list.get(0) : "", list.size() > 1 || !foto ? list.get(list.size() - 1) : "");
                        }
                    });
                }


            }catch (Exception e){
                Toast.makeText(this, "Ocorru um erro", Toast.LENGTH_SHORT).show();
            }
        }else {
            senddata("","");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the step on screen, the one go() showed or the one restored after
        // recreation.
        currentFragment.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Builds a form map holding only non-empty values, and length() is called on each ConfigData
     * string read here. The four bank fields are sent together when a bank code is set, with the
     * account type fixed as CC.
     */
    public void senddata(String pathuser,String pathregister){

        Map<String,String> param = new HashMap<>();

        if (pathuser.length() > 0 ){
            param.put("path_user",pathuser);
        }
        if (pathregister.length() > 0 ){
            param.put("path_register",pathregister);
        }

        if (configData.getCpf() .length()>0){
            param.put("cpf",configData.getCpf());
        }
        if (configData.getFone() .length()>0){
            param.put("fone",configData.getFone());
        }
        if (configData.getCellphone() .length()>0){
            param.put("cellphone",configData.getCellphone());
        }
        if (configData.getBanco() .length()>0){
            param.put("conta[banco]",configData.getBanco());
            param.put("conta[agencia]",configData.getAgencia());
            param.put("conta[tipo_conta]","CC");
            param.put("conta[conta]",configData.getConta());
        }


        // The request is sent with the helper id and the form map; onRetry repeats it with the
        // same image strings.
        apiManager.config(new CustomCallback<UsuarioRequest>(this, new CustomCallback.OnResponse<UsuarioRequest>() {
            @Override
            public void onResponse(UsuarioRequest response) {
                if (response.isSuccess()){
                    // The server's user and config are stored when they carry a name and a helper
                    // id; otherwise the copies passed in by the intent are stored, so something is
                    // saved either way.
                    if (response.getUsuario() != null && response.getUsuario().getName() != null){
                        new LocalDbImplement<>(DadosProfissionalActivity.this).save(response.getUsuario());
                    }else {
                        new LocalDbImplement<>(DadosProfissionalActivity.this).save(usuario);
                    }

                    if (response.getUserConfig() != null && response.getUserConfig().getHelperId() != null){
                        new LocalDbImplement<>(DadosProfissionalActivity.this).save(response.getUserConfig());
                    }else {
                        new LocalDbImplement<>(DadosProfissionalActivity.this).save(userConfig);
                    }
                    // MainActivity is opened, and finishAffinity closes this activity and the ones
                    // below it in the task, so back does not return to the wizard.
                    RegistationIntentService.start(DadosProfissionalActivity.this);
                    Intent intent = new Intent(DadosProfissionalActivity.this,MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    DadosProfissionalActivity.this.startActivity(intent);
                    finishAffinity();
                }else {
                    // A failed response with an empty message shows nothing and leaves the user on
                    // the last step.
                    if (response.getMessage().length() > 0){
                        Toast.makeText(DadosProfissionalActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(DadosProfissionalActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRetry(Throwable t) {
                senddata(pathuser,pathregister);
            }
        },content),userConfig.getHelperId().toString(),param);


    }
}
