/*
 * Holds one skeleton's bounding box as four immutable floats; MineChannel.postBodyPosition sends
 * them together with the frame's width and height.
 */
package io.flutter.plugins.camera.huaweiML.datastruc;

/**
 * Bounding box of a skeleton's joints, in frame pixels.
 */
public class BodyRecBean {
    private final float minY, maxY, minX, maxX;

    public BodyRecBean(float minY, float maxY, float minX, float maxX) {
        this.minY = minY;
        this.maxY = maxY;
        this.minX = minX;
        this.maxX = maxX;
    }

    public float getMinY() { return minY; }

    public float getMaxY() { return maxY; }

    public float getMinX() { return minX; }

    public float getMaxX() { return maxX; }
}
