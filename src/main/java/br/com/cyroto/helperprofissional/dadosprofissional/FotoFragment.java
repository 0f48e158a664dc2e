/*
 * onCreateView ties the fragment to its host activity, shows any stored picture, and wires the
 * camera, the gallery and the advance button. The "last" argument decides whether that button
 * saves through activity.salvar or moves on through activity.next. A camera result arrives with
 * request code 1 and a gallery result with 888. onActivityResult stores the new path through
 * setPath and redraws. Subclasses such as DocumentoFragment override getTitulo, getPath and
 * setPath to use another ConfigData path with the same flow.
 */
package br.com.cyroto.helperprofissional.dadosprofissional;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cyroto.helperprofissional.R;
import br.com.cyroto.helperprofissional.extras.Camera;
import br.com.cyroto.helperprofissional.extras.ImageUtil;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Photo step: a picture from the camera or the gallery whose path goes into the activity's
 * ConfigData. Results come through DadosProfissionalActivity.onActivityResult.
 */
public class FotoFragment extends Fragment {

    private Button btnAvancar;
    private ImageView imagem;
    /**
     * Keeps the file path between takePicture and onActivityResult, so the same instance must
     * handle both.
     */
    Camera camera;
    DadosProfissionalActivity activity;

    public FotoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_foto, container, false);
        // The host must be DadosProfissionalActivity, or this cast throws.
        activity = (DadosProfissionalActivity) getActivity();
        camera = new Camera(activity);
        ((TextView) view.findViewById(R.id.textView3)).setText(getTitulo());
        imagem = (ImageView) view.findViewById(R.id.imagem);
        btnAvancar = (Button) view.findViewById(R.id.btnAvancar);
        // The fragment needs arguments; when "last" is absent it counts as false.
        if (getArguments().getBoolean("last", false)) {
            btnAvancar.setText("SALVAR");
        } else {
            btnAvancar.setText("AVANCAR");
        }
        btnAvancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty path means no picture has been taken or picked yet.
                if (getPath().length() == 0) {
                    Toast.makeText(getActivity(), "Tire ou escolha uma foto", Toast.LENGTH_SHORT).show();
                } else if (getArguments().getBoolean("last", false)) {
                    activity.salvar();
                } else {
                    activity.next(new Bundle());
                }
            }
        });
        view.findViewById(R.id.txt_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes this Camera's previous file, if any, before a new file name is chosen.
                camera.deleteImage();
                // Each shot gets its own "helper_" file name from the current time, saved as jpeg
                // at quality 75 and at most 500 pixels high.
                camera.builder()
                        .setDirectory("pics")
                        .setName("helper_" + System.currentTimeMillis())
                        .setImageFormat("jpeg")
                        .setCompression(75)
                        .setImageHeight(500);
                camera.takePicture();
            }
        });
        view.findViewById(R.id.txt_galeria).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Started from the activity, so the result reaches the activity's onActivityResult
                // with code 888.
                activity.startActivityForResult(pickPhoto, 888);
            }
        });
        showImagem();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 matches Camera.takePicture. The result code is not checked: a file that can be
        // decoded counts as success, and getCameraBitmap also rewrites it scaled.
        if (requestCode == 1 && camera.getCameraBitmap() != null) {
            setPath(camera.getCameraBitmapPath());
        } else if (requestCode == 888 && resultCode == Activity.RESULT_OK && data != null) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.getContentResolver().query(data.getData(), filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // The index is negative when the provider has no DATA column, and then the path is
            // null.
            String path = columnIndex < 0 ? null : cursor.getString(columnIndex);
            // Without a file path, the picked image is copied with ImageUtil.copyToCache and that
            // copy's path is stored.
            setPath(path == null ? ImageUtil.copyToCache(activity, data.getData()) : path);
            cursor.close();
        }
        showImagem();
    }

    private void showImagem() {
        // With an empty path nothing is loaded, and the view keeps what it showed.
        if (getPath().length() > 0) {
            Picasso.with(activity).load(new File(getPath())).fit().centerCrop()
                    .placeholder(R.drawable.ic_account).into(imagem);
        }
    }

    /**
     * Defaults for the profile photo, which subclasses override.
     */
    String getTitulo() {
        return "Foto de perfil";
    }

    String getPath() {
        return activity.getConfigData().getPathFoto();
    }

    void setPath(String path) {
        activity.getConfigData().setPathFoto(path);
    }
}
