package com.example.flutter_media;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.util.Arrays;

/** Frames as the camera gives them: a grey subject on black, as NV21 or as a bitmap. */
public final class Frames {
    private Frames() {
    }

    /** NV21: luma inside the subject, 0 outside, neutral chroma. */
    public static ByteBuffer nv21(int width, int height, Rect subject, int luma) {
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, width * height, data.length, (byte) 128);
        for (int y = subject.top; y < subject.bottom; y++) {
            Arrays.fill(data, y * width + subject.left, y * width + subject.right, (byte) luma);
        }
        return ByteBuffer.wrap(data);
    }

    public static Bitmap bitmap(int width, int height, Rect subject, int grey) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        for (int y = subject.top; y < subject.bottom; y++) {
            for (int x = subject.left; x < subject.right; x++) {
                bitmap.setPixel(x, y, Color.rgb(grey, grey, grey));
            }
        }
        return bitmap;
    }
}
