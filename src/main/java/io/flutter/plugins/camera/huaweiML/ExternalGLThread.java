package io.flutter.plugins.camera.huaweiML;

import static android.opengl.EGL14.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.opengl.*;
import android.util.Log;

import io.flutter.plugins.camera.huaweiML.render.BitmapRenderer;

/**
 * Draws bitmaps into a SurfaceTexture (a Flutter texture) from its own thread and EGL context.
 * Only the newest bitmap waits; one not drawn yet is replaced.
 */
public class ExternalGLThread extends Thread {
    public final BitmapRenderer renderer = new BitmapRenderer();
    private final SurfaceTexture surfaceTexture;
    private final Object lock = new Object(); // not the Thread itself, which join() waits on
    private Bitmap next;
    private boolean running = true;

    public ExternalGLThread(SurfaceTexture surfaceTexture) {
        super("ExternalGLThread");
        this.surfaceTexture = surfaceTexture;
    }

    public void setNextFrame(Bitmap bitmap) {
        synchronized (lock) {
            next = bitmap;
            lock.notifyAll();
        }
    }

    /** Ends the loop and waits until the renderer and EGL are released. */
    public void release() {
        synchronized (lock) {
            running = false;
            lock.notifyAll();
        }
        try {
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The next bitmap to draw, null once stopped. */
    private Bitmap take() throws InterruptedException {
        synchronized (lock) {
            while (running && next == null) lock.wait();
            Bitmap bitmap = running ? next : null;
            next = null;
            return bitmap;
        }
    }

    @Override
    public void run() {
        EGLDisplay display = eglGetDisplay(EGL_DEFAULT_DISPLAY);
        EGLContext context = null;
        EGLSurface surface = null;
        try {
            EGLConfig[] config = new EGLConfig[1];
            int[] count = new int[2];
            eglInitialize(display, count, 0, count, 1);
            eglChooseConfig(display, new int[]{EGL_ALPHA_SIZE, 8, EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL_NONE},
                    0, config, 0, 1, count, 0);
            context = eglCreateContext(display, config[0], EGL_NO_CONTEXT, new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL_NONE}, 0);
            surface = eglCreateWindowSurface(display, config[0], surfaceTexture, new int[]{EGL_NONE}, 0);
            if (!eglMakeCurrent(display, surface, surface, context)) throw new IllegalStateException("EGL " + eglGetError());
            renderer.onCreate();
            for (Bitmap bitmap; (bitmap = take()) != null; ) {
                // The texture's buffers take the picture's size.
                surfaceTexture.setDefaultBufferSize(bitmap.getWidth(), bitmap.getHeight());
                if (renderer.loadPicture(bitmap) && renderer.onDraw(Color.BLACK)) eglSwapBuffers(display, surface);
            }
            renderer.onDispose();
        } catch (InterruptedException | RuntimeException e) {
            Log.e("ExternalGLThread", "Rendering stopped", e);
        }
        eglMakeCurrent(display, EGL_NO_SURFACE, EGL_NO_SURFACE, EGL_NO_CONTEXT);
        if (surface != null) eglDestroySurface(display, surface);
        if (context != null) eglDestroyContext(display, context);
        eglReleaseThread();
        eglTerminate(display); // the display is reference-counted per eglInitialize
    }
}
