/*
 * The setters fill fields that takePicture reads for the file name and that getCameraBitmap reads
 * for the format, quality and height. path links those two calls and is also what deleteImage
 * removes. Only takePicture sets path, so until it runs, getCameraBitmap returns null and
 * deleteImage does nothing.
 */
package br.com.cyroto.helperprofissional.extras;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes a picture with the device's camera app into a file of this app. builder() sets where and
 * how; takePicture() starts the camera with request code 1; in onActivityResult getCameraBitmap()
 * reads the picture, scaled to the image height and written back compressed.
 */
public class Camera {

    private Activity activity;
    private String directory = "pics";
    private String name = "image";
    private String imageFormat = "jpeg";
    private int compression = 75;
    private int imageHeight = 500;
    private String path;

    public Camera(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the same object, so the setters can be chained on it.
     */
    public Camera builder() {
        return this;
    }

    public Camera setDirectory(String directory) {
        this.directory = directory;
        return this;
    }

    public Camera setName(String name) {
        this.name = name;
        return this;
    }

    public Camera setImageFormat(String imageFormat) {
        this.imageFormat = imageFormat;
        return this;
    }

    public Camera setCompression(int compression) {
        this.compression = compression;
        return this;
    }

    public Camera setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
        return this;
    }

    public void takePicture() {
        File dir = new File(activity.getExternalFilesDir(null), directory);
        dir.mkdirs();
        // The file name is name, a dot and the format; the defaults give pics/image.jpeg under the
        // app's external files directory.
        File file = new File(dir, name + "." + imageFormat);
        path = file.getAbsolutePath();
        // The authority is the package name plus ".fileprovider", which must match a provider
        // declared for the app.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the picture into this app's file.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * The picture taken, scaled to the image height and saved over the file; null when there is
     * none.
     */
    public Bitmap getCameraBitmap() {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        // The picture only ever shrinks. For example, 2000×1500 with height 500 gives width
        // 2000*500/1500 = 666 in integer division, and a picture 400 high is kept as is.
        if (bitmap.getHeight() > imageHeight) {
            int width = bitmap.getWidth() * imageHeight / bitmap.getHeight();
            bitmap = Bitmap.createScaledBitmap(bitmap, width, imageHeight, true);
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            // Any format but "png", in any case, is written as JPEG; compression is the quality
            // from 0 to 100.
            bitmap.compress("png".equalsIgnoreCase(imageFormat) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, compression, out);
            out.close();
        } catch (Exception e) {
            // A failed write returns null, which FotoFragment treats as no picture.
            return null;
        }
        return bitmap;
    }

    public String getCameraBitmapPath() {
        return path;
    }

    /**
     * Deletes the file of the last takePicture.
     */
    public void deleteImage() {
        if (path != null) {
            new File(path).delete();
        }
    }
}
