package io.flutter.plugins.camera.huaweiML.datastruc;

/**
 * Size of a camera frame, in pixels.
 */
public class FrameMetadata {
    private final int width, height;

    public FrameMetadata(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
