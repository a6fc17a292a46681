package io.flutter.plugins.camera.huaweiML.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;

import com.huawei.hms.mlsdk.common.MLFrame;

import io.flutter.plugins.camera.huaweiML.datastruc.FrameMetadata;

import java.nio.ByteBuffer;

public class BitmapUtils {

    /** Decodes an NV21 frame of the metadata's size to an ARGB_8888 bitmap. */
    public static Bitmap getBitmap(ByteBuffer data, FrameMetadata metadata) {
        MLFrame.Property property = new MLFrame.Property.Creator().setFormatType(ImageFormat.NV21)
                .setWidth(metadata.getWidth()).setHeight(metadata.getHeight()).create();
        return MLFrame.fromByteBuffer(data, property).readBitmap();
    }

    /** The background scaled to the foreground's size. */
    public static Bitmap resizeImageToForegroundImage(Bitmap background, Bitmap foreground) {
        return Bitmap.createScaledBitmap(background, foreground.getWidth(), foreground.getHeight(), true);
    }

    /** A new bitmap of the foreground's size: the background with the foreground drawn over it. */
    public static Bitmap joinBitmap(Bitmap background, Bitmap foreground) {
        Bitmap joined = Bitmap.createBitmap(foreground.getWidth(), foreground.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(joined);
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(foreground, 0, 0, null);
        return joined;
    }
}
