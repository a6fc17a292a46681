// Stands in for the Flutter engine (host): its textures that Dart shows.
package io.flutter.view;

import android.graphics.SurfaceTexture;

import java.util.concurrent.atomic.AtomicLong;

public class TextureRegistry {
    private final AtomicLong nextId = new AtomicLong();

    /** A texture not bound to a GL context, with the next id. */
    public SurfaceTextureEntry createSurfaceTexture() { return new SurfaceTextureEntry(nextId.getAndIncrement(), new SurfaceTexture(false)); }

    public static final class SurfaceTextureEntry {
        private final long id;
        private final SurfaceTexture texture;

        SurfaceTextureEntry(long id, SurfaceTexture texture) { this.id = id; this.texture = texture; }

        public long id() { return id; }
        public SurfaceTexture surfaceTexture() { return texture; }
        public void release() { texture.release(); }
    }
}
