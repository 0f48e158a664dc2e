package br.com.cyroto.helperprofissional.extras;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns bitmaps into the JPEG base64 strings the server takes as images.
 */
public class ImageUtil {

    public static void getBase64FromBitmap(Context context, Bitmap bitmap, ProcessBase64 processBase64) {
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);
        getBase64FromBitmap(context, bitmaps, processBase64);
    }

    /**
     * One string per bitmap, in the same order; a null bitmap is left out.
     */
    public static void getBase64FromBitmap(Context context, List<Bitmap> bitmaps, ProcessBase64 processBase64) {
        List<String> list = new ArrayList<>();
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                list.add(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            }
        }
        processBase64.onProcessBase64(list);
    }

    /**
     * Copies a picked image that has no file of its own into the cache and returns that file's
     * path; "" when it can't be read.
     */
    public static String copyToCache(Context context, Uri uri) {
        File file = new File(context.getCacheDir(), "imagem_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            return file.getPath();
        } catch (Exception e) {
            return "";
        }
    }

    public interface ProcessBase64 {
        void onProcessBase64(List<String> list);
    }
}
