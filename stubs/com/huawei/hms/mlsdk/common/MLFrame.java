/** Stand-in for HMS ML Kit's image frame: a bitmap or an NV21 buffer. */
package com.huawei.hms.mlsdk.common;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;

import java.nio.ByteBuffer;

public class MLFrame {
    private final ByteBuffer buffer;
    private final Property property;
    private Bitmap bitmap;

    private MLFrame(Bitmap bitmap, ByteBuffer buffer, Property property) {
        this.bitmap = bitmap;
        this.buffer = buffer;
        this.property = property;
    }

    /** The buffer is read as NV21 of the property's size, whatever its format type says. */
    public static MLFrame fromByteBuffer(ByteBuffer buffer, Property property) {
        return new MLFrame(null, buffer, property);
    }

    public Property acquireProperty() { return property; }

    public ByteBuffer getByteBuffer() { return buffer; }

    /** Decodes the buffer once. */
    public void initialize() { readBitmap(); }

    /** This frame: it is upright and needs no copy. */
    public MLFrame getFrame(boolean ignoredA, boolean ignoredB) { return this; }

    /** The bitmap, or the NV21 buffer decoded (full-range BT.601) to ARGB_8888. */
    public synchronized Bitmap readBitmap() {
        if (bitmap != null || buffer == null) return bitmap;
        int w = property.width, h = property.height;
        int[] argb = new int[w * h];
        for (int i = 0; i < w * h; i++) {
            int y = buffer.get(i) & 0xFF, c = w * h + i / w / 2 * w + (i % w & ~1);
            int v = (buffer.get(c) & 0xFF) - 128, u = (buffer.get(c + 1) & 0xFF) - 128;
            argb[i] = 0xFF000000 | clamp(y + 1.402f * v) << 16 | clamp(y - 0.344136f * u - 0.714136f * v) << 8
                    | clamp(y + 1.772f * u);
        }
        return bitmap = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) { return Math.max(0, Math.min(255, Math.round(value))); }

    public static class Creator {
        private Bitmap bitmap;

        public Creator setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public MLFrame create() {
            return new MLFrame(bitmap, null, new Property.Creator().setFormatType(ImageFormat.UNKNOWN)
                    .setWidth(bitmap.getWidth()).setHeight(bitmap.getHeight()).create());
        }
    }

    public static class Property {
        private int formatType, width, height, quadrant;

        public int getWidth() { return width; }

        public int getHeight() { return height; }

        public int getQuadrant() { return quadrant; }

        public int getFormatType() { return formatType; }

        public static class Creator {
            private final Property p = new Property();

            public Creator setFormatType(int formatType) { p.formatType = formatType; return this; }

            public Creator setWidth(int width) { p.width = width; return this; }

            public Creator setHeight(int height) { p.height = height; return this; }

            public Creator setQuadrant(int quadrant) { p.quadrant = quadrant; return this; }

            public Property create() { return p; }
        }
    }
}
