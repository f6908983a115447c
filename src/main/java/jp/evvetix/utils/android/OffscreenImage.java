package jp.evvetix.utils.android;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

/** An offscreen frame buffer with a texture as its color buffer. */
public class OffscreenImage {
	static int offscreenFrameBuffer = 0;
	static int offscreenTexture = 0;

	/**
	 * Makes (again) a width x height frame buffer, then binds the frame buffer fbo (0: the
	 * screen). Nothing is made where the GL has no frame buffer objects.
	 */
	public static void createFrameBuffer(GL10 gl, int width, int height, int fbo) {
		if (!(gl instanceof GL11ExtensionPack))
			return;
		GL11ExtensionPack ext = (GL11ExtensionPack) gl;
		int[] ids = new int[1];
		if (offscreenFrameBuffer != 0) {
			ids[0] = offscreenFrameBuffer;
			ext.glDeleteFramebuffersOES(1, ids, 0);
			ids[0] = offscreenTexture;
			gl.glDeleteTextures(1, ids, 0);
		}

		gl.glGenTextures(1, ids, 0);
		offscreenTexture = ids[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, offscreenTexture);
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0, GL10.GL_RGBA,
				GL10.GL_UNSIGNED_BYTE, null);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

		ext.glGenFramebuffersOES(1, ids, 0);
		offscreenFrameBuffer = ids[0];
		ext.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, offscreenFrameBuffer);
		ext.glFramebufferTexture2DOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES,
				GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES, GL10.GL_TEXTURE_2D, offscreenTexture, 0);
		ext.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, fbo);
	}
}
