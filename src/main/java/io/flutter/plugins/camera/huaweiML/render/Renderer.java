package io.flutter.plugins.camera.huaweiML.render;

import android.graphics.Bitmap;

/**
 * Provides a rendering method for drawing a bitmap.
 */
public interface Renderer {
    /**
     * Load a bitmap to be drawn in onDraw
     */
    boolean loadPicture(Bitmap bitmap);

    /**
     * Initial setup of rendering client.
     */
    void onCreate();

    /**
     * release resource
     */
    void onDispose();

    /**
     * Draws the loaded picture.
     */
    boolean onDraw(int color);
}
