package com.f4c.base.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.IOException;

/**
 * Dot-matrix glyphs for the band's caller-name display. No font-matrix table ships with the app:
 * the char is drawn with the phone's default font into a 16 x 16 bitmap, and each row becomes two
 * bytes, left pixel in the high bit, 32 bytes a char (the layout of common 16 x 16 font tables).
 */
public class MatrixUtil {
    private static final int SIZE = 16;

    public static byte[] unicode2Bytes(Context context, char c) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(SIZE);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this baseline centres the glyph's height vertically in the
        // 16-pixel cell.
        canvas.drawText(String.valueOf(c), SIZE / 2f, (SIZE - fm.ascent - fm.descent) / 2f, paint);
        byte[] bytes = new byte[SIZE * SIZE / 8];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // A pixel darker than mid grey is a dot.
                if (Color.red(bitmap.getPixel(x, y)) < 128) {
                    // Row y uses bytes 2y and 2y+1. For example, pixel (x 9, y 3) sets mask 0x40
                    // in byte 7.
                    bytes[y * 2 + x / 8] |= 0x80 >> (x % 8);
                }
            }
        }
        // The glyph bytes are separate from the bitmap, so its pixel memory can be freed before
        // returning.
        bitmap.recycle();
        return bytes;
    }
}
