package jp.evvetix.utils.android;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/** An image drawn as a textured rectangle. */
public class SimpleImage {
	private int texture;
	private float drawLeft = -1, drawRight = 1, drawBottom = -1, drawTop = 1;
	private float uvLeft = 0, uvRight = 1, uvBottom = 0, uvTop = 1;
	private FloatBuffer vertexBuffer;
	private FloatBuffer uvBuffer;

	public SimpleImage(GL10 gl, InputStream in) throws IOException {
		texture = LoadUtil.loadTexture(gl, in, false);
	}

	/** Where it is drawn, in the current coordinates. */
	public void setDrawRect(float left, float right, float bottom, float top) {
		drawLeft = left;
		drawRight = right;
		drawBottom = bottom;
		drawTop = top;
	}

	/** The part of the image drawn, 0 to 1, with v = 0 at the image's bottom and 1 at its top. */
	public void setUVRect(float left, float right, float bottom, float top) {
		uvLeft = left;
		uvRight = right;
		uvBottom = bottom;
		uvTop = top;
	}

	public void draw(GL10 gl) {
		float[] vertex = { drawLeft, drawBottom, drawRight, drawBottom, drawRight, drawTop,
				drawLeft, drawTop };
		// The bitmap's top row is the texture's t = 0.
		float[] uv = { uvLeft, 1 - uvBottom, uvRight, 1 - uvBottom, uvRight, 1 - uvTop, uvLeft,
				1 - uvTop };
		vertexBuffer = BufferUtil.setupFloatBuffer(vertexBuffer, vertex);
		uvBuffer = BufferUtil.setupFloatBuffer(uvBuffer, uv);

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
	}
}
