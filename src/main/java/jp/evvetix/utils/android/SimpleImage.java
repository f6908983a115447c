package jp.evvetix.utils.android;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/** An image drawn as a textured rectangle. */
public class SimpleImage {
	private int texture;
	private FloatBuffer vertexBuffer;
	private FloatBuffer uvBuffer;

	public SimpleImage(GL10 gl, InputStream in) throws IOException {
		texture = LoadUtil.loadTexture(gl, in, false);
		setDrawRect(-1, 1, -1, 1);
		setUVRect(0, 1, 0, 1);
	}

	/** Where it is drawn, in the current coordinates. */
	public void setDrawRect(float left, float right, float bottom, float top) {
		float[] vertex = { left, bottom, right, bottom, right, top, left, top };
		vertexBuffer = BufferUtil.setupFloatBuffer(vertexBuffer, vertex);
	}

	/** The part of the image drawn, 0 to 1, with v = 0 at the image's bottom and 1 at its top. */
	public void setUVRect(float left, float right, float bottom, float top) {
		// The bitmap's top row is the texture's t = 0.
		float[] uv = { left, 1 - bottom, right, 1 - bottom, right, 1 - top, left, 1 - top };
		uvBuffer = BufferUtil.setupFloatBuffer(uvBuffer, uv);
	}

	public void draw(GL10 gl) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
	}
}
