package com.f4c.base.framework.lenoveUI.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 截图: draws a view into a bitmap and saves it as a PNG (on the SD card when mounted, else in
 * the app's files), returning the file's path, or null when the view has no size or the file
 * can't be written.
 */
public class CutScreen {

    public String getBitmappath(View view) {
        // A view that is not laid out yet has size 0, and createBitmap rejects a zero width or
        // height.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(Environment.getExternalStorageDirectory(), "aaaa/f4c");
        } else {
            dir = new File(view.getContext().getFilesDir(), "share");
        }
        dir.mkdirs();
        // The timestamp makes each call write a new file; nothing here deletes older ones.
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and failure alike; callers get only the path, never the bitmap.
            bitmap.recycle();
        }
    }
}
