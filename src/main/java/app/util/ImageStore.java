package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.debug.Logger;

/**
 * Saves what a view shows as a PNG file.
 */
public class ImageStore {
    private static final String TAG = "ImageStore";

    private ImageStore() {
    }

    /**
     * Draws the view at its laid-out size and writes it to name.png in the app's external files
     * folder dir (the internal files folder when there is no external storage). Returns the file,
     * or null when the view has no size yet or the write fails.
     */
    public static File saveImage(Context context, View view, String dir, String name) {
        // A view not yet laid out has zero size, and createBitmap rejects a zero width or height.
        if (context == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        File folder = context.getExternalFilesDir(dir);
        if (folder == null) {
            folder = new File(context.getFilesDir(), dir);
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            Logger.error(TAG, "saveImage " + file + " " + e);
            return null;
        } finally {
            // Runs on success and on failure of the write. The bitmap is not used after this.
            bitmap.recycle();
        }
    }
}
