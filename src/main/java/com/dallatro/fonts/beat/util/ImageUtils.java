/*
 * Renders a view into a bitmap and saves bitmaps as files named IMG_ plus FileUtils' time name
 * plus .png. After a successful write, the file is passed to MediaUtils for media scanning.
 * saveBitmapToAppDir goes through saveBitmapToDir, which supplies PNG, quality 100 and App's image
 * directory, to saveBitmap.
 */
package com.dallatro.fonts.beat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dallatro.fonts.beat.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    public static String createImageFileName() {
        return "IMG_" + FileUtils.createTimeFileName() + ".png";
    }

    public static Bitmap captureView(View view) {
        // The view must already be laid out: a width or height of 0 makes Bitmap.createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws the view and its children in the view's own coordinates, ignoring where it sits on
        // screen.
        view.draw(canvas);
        return bitmap;
    }

    /**
     * dir must already exist, because FileOutputStream does not create parent folders; a missing
     * one ends in the catch and returns null.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, Bitmap.CompressFormat format, String dir, String fileName, int quality) {
        String path;
        File file = new File(dir, fileName);
        // On a write failure the partial file is removed, nothing is scanned and null is returned.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            if (!bitmap.compress(format, quality, fos)) {
                throw new IOException("compress failed: " + file);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
        // Reached only after try-with-resources has closed the stream, so the scanner sees the
        // complete file.
        path = file.getAbsolutePath();
        MediaUtils.scanMediaFile(context, path);
        System.out.println("saveBitmap(context, bitmap, format, fileName, quality): " + path);
        return path;
    }

    public static String saveBitmapToAppDir(Context context, Bitmap bitmap) {
        return saveBitmapToDir(context, bitmap, App.getInstance().getImageDir());
    }

    public static String saveBitmapToDir(Context context, Bitmap bitmap, String dir) {
        String fileName = createImageFileName();
        // 压缩质量（100：高质量）
        int quality = 100;
        return saveBitmap(context, bitmap, Bitmap.CompressFormat.PNG, dir, fileName, quality);
    }

}
