/*
 * Settings screen for a professional user. It fills a profile form from locally cached Usuario and
 * UserConfig records and lets the user replace the avatar from the gallery or camera, change the
 * password, request a payment, toggle notifications and save the profile. onCreate binds the
 * views, loads userConfig and then calls setuserdata, which reads from both records, so that order
 * must hold. Saving goes through salvar, which turns the image held in the shared path field into
 * an uploaded path when one was chosen, then senddata. senddata posts the form, stores the
 * returned user and the edited config locally, and redraws the form.
 */
package br.com.cyroto.helperprofissional;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyroto.helperprofissional.dao.LocalDbImplement;
import br.com.cyroto.helperprofissional.extras.Camera;
import br.com.cyroto.helperprofissional.extras.CpfEditText;
import br.com.cyroto.helperprofissional.extras.ImageUtil;
import br.com.cyroto.helperprofissional.extras.Shake;
import br.com.cyroto.helperprofissional.extras.SuperBrazilianTelephoneMask;
import br.com.cyroto.helperprofissional.extras.Utils;
import br.com.cyroto.helperprofissional.model.request.BaseRequest;
import br.com.cyroto.helperprofissional.model.request.UserDataRequest;
import br.com.cyroto.helperprofissional.model.usuario.UserConfig;
import br.com.cyroto.helperprofissional.model.usuario.Usuario;
import br.com.cyroto.helperprofissional.retrofit.ApiManager;
import br.com.cyroto.helperprofissional.retrofit.CustomCallback;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is itself the notification switch's listener, which lets notificacaodata detach and
 * re-attach it by passing ConfiguracaoActivity.this.
 */
public class ConfiguracaoActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    ApiManager apiManager;
    private RelativeLayout somnotificacao;
    private AppBarLayout appBarLayout2;
    private RelativeLayout btnSolicitar;
    private RelativeLayout activityconfiguracao;
    private CircleImageView avatar;
    private CheckBox ingles;
    private CheckBox portugues;
    private Toolbar toolbar;
    private Button btnSalvar;
    private RelativeLayout dadosbancarios;
    private RelativeLayout formacao;
    private RelativeLayout atuacao;
    private RelativeLayout senha;
    private EditText editTextCelular;
    private ImageView imageView4;
    private EditText editTextTelefone;
    private EditText editTextEmail;
    private EditText editTextNome;
    private RelativeLayout fotonova;
    private CircleImageView imageView;
    /**
     * Cached user record, reloaded from LocalDbImplement by setuserdata and replaced after a
     * successful save.
     */
    Usuario usuario;
    /**
     * Cached config record; its helper id is passed to every API call here, so it must be loaded
     * before any request or setuserdata runs.
     */
    UserConfig userConfig;
    private EditText editTextCodigo;
    private CpfEditText editTextCPF;


    private SwitchCompat notificacao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracao);
        // Created before any listener can fire, since every request method goes through this
        // manager.
        apiManager = new ApiManager(this);

        somnotificacao = (RelativeLayout) findViewById(R.id.somnotificacao);
        appBarLayout2 = (AppBarLayout) findViewById(R.id.appBarLayout2);
        btnSolicitar = (RelativeLayout) findViewById(R.id.btnSolicitar);
        activityconfiguracao = (RelativeLayout) findViewById(R.id.activity_configuracao);
        avatar = (CircleImageView) findViewById(R.id.avatar);
        ingles = (CheckBox) findViewById(R.id.ingles);
        portugues = (CheckBox) findViewById(R.id.portugues);
        // The sound row is hidden here, so its SonsActivity launch (request code 111) can only be
        // reached if the row is made visible again.
        somnotificacao.setVisibility(View.GONE);
        somnotificacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ConfiguracaoActivity.this,SonsActivity.class);
                // Code 111 is matched in onActivityResult, which stores the chosen sound from the
                // "notification" extra.
                startActivityForResult(intent,111);


            }
        });
        btnSalvar = (Button) findViewById(R.id.btnSalvar);
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                salvar();
            }
        });
        btnSolicitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                solicitar();

            }
        });
        dadosbancarios = (RelativeLayout) findViewById(R.id.dadosbancarios);
        dadosbancarios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ConfiguracaoActivity.this, DadosBancariosActivity.class);
                startActivity(intent);

            }
        });
        formacao = (RelativeLayout) findViewById(R.id.formacao);
        formacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ConfiguracaoActivity.this, FormacaoActivity.class);
                startActivity(intent);

            }
        });
        atuacao = (RelativeLayout) findViewById(R.id.atuacao);
        atuacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ConfiguracaoActivity.this, AtuacaoActivity.class);
                startActivity(intent);

            }
        });
        senha = (RelativeLayout) findViewById(R.id.senha);
        senha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSenha();
            }
        });
        editTextCelular = (EditText) findViewById(R.id.editTextCelular);
        editTextTelefone = (EditText) findViewById(R.id.editTextTelefone);
        editTextCPF = (CpfEditText) findViewById(R.id.editTextCPF);
        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        editTextNome = (EditText) findViewById(R.id.editTextNome);
        editTextCodigo = (EditText) findViewById(R.id.editTextCodigo);

        fotonova = (RelativeLayout) findViewById(R.id.fotonova);
        fotonova.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openBottomSheetImagemCamera();

            }
        });
        imageView = (CircleImageView) findViewById(R.id.imageView);
        notificacao = (SwitchCompat) findViewById(R.id.notificacao);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Configurações");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);

        editTextCelular.addTextChangedListener(new SuperBrazilianTelephoneMask(editTextCelular));
        editTextTelefone.addTextChangedListener(new SuperBrazilianTelephoneMask(editTextTelefone));

        // Loaded before setuserdata because that method reads CPF, languages and register code
        // from userConfig.
        userConfig = new LocalDbImplement<UserConfig>(this).getDefault(UserConfig.class);
        setuserdata();
        notificacao.setChecked(usuario.getIsNotification());
        // Listener is attached only after the initial state is set, so loading doesn't trigger a request
        notificacao.setOnCheckedChangeListener(this);

        // One Camera is kept for the activity's life and reused on each capture; onActivityResult
        // reads its bitmap when the request code is 1.
        if (camera == null)
            camera = new Camera(this);
    }

    /**
     * Re-reads Usuario from the local database on each call, so after senddata saves the server's
     * record, the form shows exactly what was stored. When it is called after onCreate, the switch
     * listener is already attached, so a stored notification value that differs from the switch
     * fires notificacaodata. Picasso shows the placeholder while the avatar URL loads.
     */
    public void setuserdata() {
        usuario = new LocalDbImplement<Usuario>(this).getDefault(Usuario.class);
        editTextCelular.setText(usuario.getCellphone());
        editTextTelefone.setText(usuario.getFone());
        editTextNome.setText(usuario.getName());
        editTextEmail.setText(usuario.getEmail());
        editTextCPF.setText(userConfig.getCpf());
        ingles.setChecked(userConfig.isEn());
        portugues.setChecked(userConfig.isPt());
        notificacao.setChecked(usuario.getIsNotification());
        editTextCodigo.setText(userConfig.getRegister());
        Picasso.with(this)
                .load(usuario.getPathUser()).fit()
                .centerCrop()
                .placeholder(R.drawable.ic_account_circle_yellow)
                .into(avatar);
    }

    /**
     * The toolbar home arrow runs onBackPressed and then finish and reports the item as handled.
     * Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean res = false;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();
            res = true;
        } else {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    /**
     * Shows a full-width password dialog. The chained && stops at the first field that fails
     * Shake.verifyField: if editNova fails, editConfirm and editAtual are not checked. The dialog
     * is dismissed as soon as the request is sent, before any response arrives.
     */
    public void dialogSenha() {
        final Dialog dialog = new Dialog(this, R.style.AppTheme_AlertDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_senhas);

        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        final TextView btnSalvar = (TextView) dialog.findViewById(R.id.btnSalvar);
        final EditText editConfirm = (EditText) dialog.findViewById(R.id.editConfirm);
        final EditText editNova = (EditText) dialog.findViewById(R.id.editNova);
        final EditText editAtual = (EditText) dialog.findViewById(R.id.editAtual);
        final TextView view1 = (TextView) dialog.findViewById(R.id.textView20);
        dialog.show();
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new Shake(getBaseContext()).verifyField(editNova) && new Shake(getBaseContext()).verifyField(editConfirm) && new Shake(getBaseContext()).verifyField(editAtual)) {
                    alterarsenha(editNova.getText().toString(), editConfirm.getText().toString(), editAtual.getText().toString());
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * Sends the helper id with the new, confirmation and current passwords. On success the hash
     * from Utils.hashSenha of the new password replaces "senha" in the default SharedPreferences,
     * so the stored value tracks the new password. Any non-empty server message is toasted whether
     * or not the call succeeded. onRetry repeats the call with the same captured arguments.
     */
    public void alterarsenha(final String senha, final String confirma, final String current) {
        apiManager.alterarSenha(new CustomCallback<BaseRequest>(this, new CustomCallback.OnResponse<BaseRequest>() {
            @Override
            public void onResponse(BaseRequest data) {
                Utils.closeKeyboard(ConfiguracaoActivity.this);
                if (data.isSuccess()) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ConfiguracaoActivity.this);
                    preferences.edit().putString("senha", Utils.hashSenha(senha)).apply();

                }
                if (data.getMessage().length() > 0)
                    Toast.makeText(ConfiguracaoActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Throwable t) {
                Utils.closeKeyboard(ConfiguracaoActivity.this);
                Toast.makeText(ConfiguracaoActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRetry(Throwable t) {
                Utils.closeKeyboard(ConfiguracaoActivity.this);
                alterarsenha(senha, confirma, current);
            }
        }, activityconfiguracao), userConfig.getHelperId().toString(), senha, confirma, current);
    }

    /**
     * Opens the system image picker. Request code 888 routes the result to the gallery branch of
     * onActivityResult.
     */
    private void dispatchGetPictureIntent() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, 888);
    }

    /**
     * Bottom sheet offering gallery or camera; each choice dismisses the sheet after starting its
     * action.
     */
    public void openBottomSheetImagemCamera() {
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_camera, null);

        TextView txtGaleria = (TextView) view.findViewById(R.id.txt_galeria);
        final TextView txtcamera = (TextView) view.findViewById(R.id.txt_camera);
        final Dialog mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();
        txtGaleria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dispatchGetPictureIntent();
                mBottomSheetDialog.dismiss();
            }
        });
        txtcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous capture is deleted before configuring the next one. The timestamped
                // name gives each shot its own file in "pics", saved as JPEG at compression 75 and
                // height 500.
                camera.deleteImage();
                camera
                        .builder()
                        .setDirectory("pics")
                        .setName("helper_" + System.currentTimeMillis())
                        .setImageFormat("jpeg")
                        .setCompression(75)
                        .setImageHeight(500);
                camera.takePicture();
                mBottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Camera helper created in onCreate and used by the bottom sheet and by the request-code-1
     * result.
     */
    Camera camera;
    /**
     * File path of the newly picked or captured photo; empty means no new photo, and salvar then
     * skips the upload.
     */
    String path = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera branch doesn't look at resultCode; a null bitmap from the camera is what
        // leaves the avatar and path unchanged.
        if (requestCode == 1) {

            Bitmap bitmap = camera.getCameraBitmap();

            if (bitmap != null) {
                // The camera's file path is wrapped in a file-scheme Uri and unwrapped again, so
                // path ends up as a plain filesystem path.
                Uri myuri = new Uri.Builder().scheme(ContentResolver.SCHEME_FILE).path(camera.getCameraBitmapPath()).build();
                File file = new File(myuri.getPath());
                path = file.toString();
                Picasso.with(this)
                        .load(file).fit().placeholder(R.drawable.ic_account).centerCrop()
                        .into(avatar);
            }
        } else if (requestCode == 888 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();

            Log.e("onActivityResult", selectedImage.toString());
            // Asks MediaStore for the DATA column of the picked item. A missing column (index -1)
            // or a null value makes the code fall back to ImageUtil.copyToCache and use the path
            // of that copy.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(
                    selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
            cursor.close();
            if (picturePath == null)
                picturePath = ImageUtil.copyToCache(this, selectedImage);

            // As in the camera branch, path is stored as a plain file path and the avatar is
            // previewed locally until the profile is saved.
            Uri myuri = new Uri.Builder().scheme(ContentResolver.SCHEME_FILE).path(picturePath).build();
            File file = new File(myuri.getPath());
            path = file.toString();
            Picasso.with(this)
                    .load(file).fit().placeholder(R.drawable.ic_account).centerCrop()
                    .into(avatar);


        }else if (requestCode == 111 && resultCode == RESULT_OK){
            try{
                boolean r = userConfig.setNotificationSound(this,data.getStringExtra("notification"));
                if(r){
                    Toast.makeText(this,"Som alterado com sucesso",Toast.LENGTH_SHORT).show();
                }else
                    Toast.makeText(this,"Erro ao alterar som",Toast.LENGTH_SHORT).show();
            }catch (Exception e){
                Toast.makeText(this,"Erro ao alterar som",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends only the helper id, not the switch's new state. An HTTP error or a body with isSuccess
     * false flips the switch back. The listener is removed around that flip so the revert does not
     * send another request. A network failure is reverted the same way and its message is toasted.
     * The server message is toasted only for a successful HTTP response with non-empty text.
     */
    public void notificacaodata() {

        apiManager.notification(new Callback<BaseRequest>() {
            @Override
            public void onResponse(Call<BaseRequest> call, Response<BaseRequest> response) {
                if (!response.isSuccessful() || !response.body().isSuccess()) {
                    notificacao.setOnCheckedChangeListener(null);
                    notificacao.setChecked(!notificacao.isChecked());
                    notificacao.setOnCheckedChangeListener(ConfiguracaoActivity.this);
                }
                if (response.isSuccessful() && response.body().getMessage().length() > 0)
                    Toast.makeText(ConfiguracaoActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(Call<BaseRequest> call, Throwable t) {
                notificacao.setOnCheckedChangeListener(null);
                notificacao.setChecked(!notificacao.isChecked());
                notificacao.setOnCheckedChangeListener(ConfiguracaoActivity.this);
                Toast.makeText(ConfiguracaoActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        }, userConfig.getHelperId().toString());
    }

    /**
     * Each change of the switch by the user, once onCreate has attached the listener, sends one
     * notification request.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        notificacaodata();
    }

    /**
     * Builds the form map and leaves out any empty text field. The language flags are always sent
     * as "1" or "0". For example, English checked, Portuguese unchecked and every text empty with
     * no photo gives only is_en=1 and is_pt=0. A non-empty code is sent under both "registro" and
     * "register".
     */
    public void senddata(final String pathuser) {

        Map<String, String> param = new HashMap<>();
        if (pathuser.length() > 0)
            param.put("path_user", pathuser);
        if (editTextCPF.getText().length() > 0)
            param.put("cpf", editTextCPF.getText().toString());
        if (editTextTelefone.getText().length() > 0)
            param.put("fone", editTextTelefone.getText().toString());
        if (editTextCelular.getText().length() > 0)
            param.put("cellphone", editTextCelular.getText().toString());
        if (editTextCodigo.getText().length() > 0)
            param.put("registro", editTextCodigo.getText().toString());
        param.put("is_en", ingles.isChecked() ? "1" : "0");
        param.put("is_pt", portugues.isChecked() ? "1" : "0");
        if (editTextCodigo.getText().length() > 0) {
            param.put("register", editTextCodigo.getText().toString());
        }

        apiManager.setDataUser(new CustomCallback<UserDataRequest>(this, new CustomCallback.OnResponse<UserDataRequest>() {
            @Override
            public void onResponse(UserDataRequest data) {
                // On success the returned Usuario is saved, and userConfig is updated from the
                // form and saved, because the response carries only the user. setuserdata then
                // redraws the form from storage.
                if (data.isSuccess()) {
                    try {
                        // Drops Picasso's cached image for the returned avatar URL, so a photo
                        // replaced at the same URL is fetched again. Any exception is ignored so
                        // the save still completes.
                        Picasso.with(ConfiguracaoActivity.this).invalidate(data.getUsuario().getPathUser());
                    } catch (Exception e) {
                    }
                    new LocalDbImplement<Usuario>(ConfiguracaoActivity.this).save(data.getUsuario());
                    usuario = data.getUsuario();
                    // CPF is not written back to userConfig here; only the register code and the
                    // two language flags are.
                    userConfig.setRegister(editTextCodigo.getText().toString());
                    userConfig.setEn(ingles.isChecked());
                    userConfig.setPt(portugues.isChecked());
                    new LocalDbImplement<UserConfig>(ConfiguracaoActivity.this).save(userConfig);
                    setuserdata();
                    Toast.makeText(ConfiguracaoActivity.this, "Dados salvos com sucesso", Toast.LENGTH_SHORT).show();

                } else if (data.getMessage().length() > 0) {
                    Toast.makeText(ConfiguracaoActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ConfiguracaoActivity.this, "Ocorreu um erro", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(ConfiguracaoActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRetry(Throwable t) {
                senddata(pathuser);
            }
        }, activityconfiguracao), userConfig.getHelperId().toString(), param);


    }

    /**
     * Sends a payment request with the helper id. Success shows a confirmation dialog. A failed
     * result shows the server message, or a generic error if the message is empty. onRetry repeats
     * the request.
     */
    public void solicitar() {

        apiManager.financeiro(new CustomCallback<BaseRequest>(this, new CustomCallback.OnResponse<BaseRequest>() {
            @Override
            public void onResponse(BaseRequest data) {
                if (data.isSuccess()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ConfiguracaoActivity.this, R.style.AppTheme_AlertDialog);
                    builder.setTitle("Pagamento");
                    builder.setMessage("Seu pagamento foi solicitado. Por favor, aguarde.");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alerta = builder.create();
                    alerta.show();
                } else if (data.getMessage().length() > 0) {
                    Toast.makeText(ConfiguracaoActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ConfiguracaoActivity.this, "Ocorreu um erro", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(ConfiguracaoActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRetry(Throwable t) {
                solicitar();
            }
        }, activityconfiguracao), userConfig.getHelperId().toString());

    }

    /**
     * With a photo chosen, salvar decodes a downscaled bitmap and sends it to
     * ImageUtil.getBase64FromBitmap, then sends the profile with the first string from the
     * callback as path_user. The sample size is 2, or 4 when the EXIF width is over 2000. For
     * example, a 4000 px wide photo decodes to about 1000 px, and a 1500 px one to 750 px. A
     * missing width tag defaults to 1, giving sample 2. Any exception during decoding shows a
     * toast and nothing is sent. With no photo, senddata("") sends the form without path_user.
     */
    public void salvar() {

        if (path.length() > 0) {
            try {
                ExifInterface exif = new ExifInterface(path);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int sample = 2;
                int bitmapWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1);
                if (bitmapWidth > 2000) {
                    sample = 4;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                // RGB_565 uses 2 bytes per pixel, half of ARGB_8888, which keeps the decoded
                // photo's memory low before upload.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = true;
                options.inSampleSize = sample;
                // path is a plain filesystem path, so parsing it as a Uri and taking getPath gives
                // the same path back for File.
                Uri myuri = Uri.parse(path);
                File file = new File(myuri.getPath());
                Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                ImageUtil.getBase64FromBitmap(this, bm, new ImageUtil.ProcessBase64() {
                    @Override
                    public void onProcessBase64(List<String> path_urls) {
                        // An empty result list means the photo step produced nothing, so the
                        // profile is not sent at all.
                        if (path_urls.size() > 0) {
                            senddata(path_urls.get(0));
                        } else {
                            Toast.makeText(ConfiguracaoActivity.this, "Ocorru um erro ao salvar foto", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {
                Toast.makeText(this, "Ocorru um erro", Toast.LENGTH_SHORT).show();
            }
        } else {
            senddata("");
        }
    }

    /**
     * Closes the soft keyboard each time the screen becomes visible, including on return from the
     * picker, camera or other settings screens.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Utils.closeKeyboard(this);
    }
}
