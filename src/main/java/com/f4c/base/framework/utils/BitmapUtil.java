package com.f4c.base.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import org.apache.commons.codec.binary.Base64;

public class BitmapUtil {
    /**
     * The image in Base64 text (as User.portrait holds it); null when it is not an image.
     */
    public static Bitmap dncodeBase64(String base64) {
        // base64 must not be null. Bytes that do not decode as an image give null from
        // decodeByteArray.
        byte[] bytes = Base64.decodeBase64(base64.getBytes());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * The centre square of the bitmap cut to a circle, outside transparent; null for null.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Centre square, e.g. for 200 x 100 the size is 100, left is 50 and top is 0.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The opaque circle is drawn first. SRC_IN then keeps the bitmap's pixels only where the
        // circle is, leaving the corners transparent.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }
}
