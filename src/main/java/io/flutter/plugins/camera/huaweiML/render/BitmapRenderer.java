/*
 * Builds one GLES 2 program and one 2D texture in onCreate, uploads a bitmap in loadPicture and
 * draws it in onDraw; onDispose deletes both. onDraw draws nothing until a picture has loaded, and
 * the viewport always takes the picture's size.
 */
package io.flutter.plugins.camera.huaweiML.render;

import static android.opengl.GLES20.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLUtils;

import java.nio.*;

/**
 * Draws the loaded bitmap as a textured quad filling the viewport, over the clear colour. Calls
 * need the GL context current.
 */
public class BitmapRenderer implements Renderer {
    // x, y, s, t per corner of a strip; t grows downwards as bitmap rows do.
    private final FloatBuffer quad = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asFloatBuffer()
            .put(new float[]{-1, -1, 0, 1, 1, -1, 1, 1, -1, 1, 0, 0, 1, 1, 1, 0});
    /**
     * GL names, 0 until onCreate runs.
     */
    private int program, texture;
    /** The bitmap in the texture; its size is the viewport's. */
    public volatile Bitmap picture;

    @Override
    public void onCreate() {
        program = glCreateProgram();
        // Positions pass through unchanged, so the quad's corners at ±1 span the whole viewport.
        shader(GL_VERTEX_SHADER, "attribute vec4 aPos;attribute vec2 aTex;varying vec2 vTex;"
                + "void main(){gl_Position=aPos;vTex=aTex;}");
        shader(GL_FRAGMENT_SHADER, "precision mediump float;uniform sampler2D uTex;varying vec2 vTex;"
                + "void main(){gl_FragColor=texture2D(uTex,vTex);}");
        glLinkProgram(program);
        int[] name = new int[1];
        glGenTextures(1, name, 0);
        texture = name[0];
        glBindTexture(GL_TEXTURE_2D, texture);
        // No mipmaps, any size.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        // In GLES 2 a texture whose sides are not powers of two needs CLAMP_TO_EDGE on both axes;
        // it also keeps edge texels from wrapping.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
    }

    private void shader(int type, String source) {
        int shader = glCreateShader(type);
        glShaderSource(shader, source);
        glCompileShader(shader);
        glAttachShader(program, shader);
    }

    @Override
    public boolean loadPicture(Bitmap bitmap) {
        // A recycled bitmap cannot be uploaded; false makes ExternalGLThread skip drawing and
        // swapping.
        if (bitmap == null || bitmap.isRecycled()) return false;
        glBindTexture(GL_TEXTURE_2D, texture);
        // Level 0; the texture takes the bitmap's size and format on each upload.
        GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
        picture = bitmap;
        return true;
    }

    @Override
    public boolean onDraw(int color) {
        Bitmap bitmap = picture;
        if (bitmap == null) return false;
        // A 640×480 picture sets a 640×480 viewport, matching the buffer size ExternalGLThread
        // sets on the texture.
        glViewport(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Splits packed ARGB into 0..1 floats: Color.BLACK gives 0, 0, 0, 1.
        glClearColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
        glClear(GL_COLOR_BUFFER_BIT);
        glUseProgram(program);
        glEnable(GL_BLEND);
        glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA); // bitmaps are premultiplied
        glBindTexture(GL_TEXTURE_2D, texture);
        // The 64-byte buffer holds 4 corners of 4 floats; i=0 reads aPos from float 0, i=1 reads
        // aTex from float 2, and the 16-byte stride steps one corner per vertex.
        for (int i = 0; i < 2; i++) {
            int attribute = glGetAttribLocation(program, i == 0 ? "aPos" : "aTex");
            quad.position(2 * i);
            glVertexAttribPointer(attribute, 2, GL_FLOAT, false, 16, quad);
            glEnableVertexAttribArray(attribute);
        }
        // Four strip vertices form two triangles covering the quad.
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        return true;
    }

    @Override
    public void onDispose() {
        glDeleteTextures(1, new int[]{texture}, 0);
        glDeleteProgram(program);
    }
}
