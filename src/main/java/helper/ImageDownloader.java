/*
 * Decodes a drawable resource into a bitmap and writes it to a PNG file at the given path.
 */
package helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageDownloader {

    /**
     * Writes a bitmap drawable resource to a PNG file.
     */
    public static void saveDrawable(Context context, int resId, String path) throws IOException {
        // decodeResource returns null for a resource that is not a bitmap, and the compress call
        // then throws.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
