// Stand-in for the Live2D core (outside code, no registry serves it): only what this project calls.
package jp.live2d.android;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IdentityHashMap;

import javax.microedition.khronos.opengles.GL10;

import jp.live2d.ALive2DModel;
import jp.live2d.draw.DDTexture;
import jp.live2d.draw.IDrawData;
import jp.live2d.model.PartsData;

/**
 * Model file (.moc of the stand-in): plain UTF-8 text, one entry a line, '#' starts a comment.
 * <pre>
 * canvas &lt;width&gt; &lt;height&gt;
 * param &lt;PARAM_ID&gt; &lt;default&gt;
 * part &lt;PARTS_ID&gt; &lt;opacity&gt;
 * draw &lt;DRAW_ID&gt; &lt;PARTS_ID&gt; &lt;textureNo&gt; &lt;x1&gt; &lt;y1&gt; &lt;x2&gt; &lt;y2&gt; ...
 * </pre>
 * Points are on the canvas, y down; a draw line names a part given before it. A canvas line
 * with a positive size is required. draw() fills each draw data of a visible part as one
 * solid triangle fan, coloured by its texture number.
 */
public class Live2DModelAndroid extends ALive2DModel {
	private static final int ERROR_LOAD = 1;

	private GL10 gl;
	/** Each draw data's points as a GL array, made on its first draw. */
	private final IdentityHashMap<DDTexture, FloatBuffer> vertexBuffers = new IdentityHashMap<DDTexture, FloatBuffer>();

	/** Null, with Live2D.getError() set, when the file is not a model. */
	public static Live2DModelAndroid loadModel(InputStream in) {
		Live2DModelAndroid model = new Live2DModelAndroid();
		HashMap<String, PartsData> parts = new HashMap<String, PartsData>();
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = r.readLine()) != null) {
				int hash = line.indexOf('#');
				String[] f = (hash >= 0 ? line.substring(0, hash) : line).trim().split("\\s+");
				if (f[0].isEmpty()) {
					continue;
				}
				if (f[0].equals("canvas") && f.length == 3) {
					model.canvasWidth = Float.parseFloat(f[1]);
					model.canvasHeight = Float.parseFloat(f[2]);
				} else if (f[0].equals("param") && f.length == 3) {
					model.setParamFloat(f[1], Float.parseFloat(f[2]));
				} else if (f[0].equals("part") && f.length == 3) {
					PartsData part = new PartsData(f[1]);
					parts.put(f[1], part);
					model.modelImpl.getPartsDataList().add(part);
					model.setPartsOpacity(f[1], Float.parseFloat(f[2]));
				} else if (f[0].equals("draw") && f.length >= 6 && f.length % 2 == 0 && parts.containsKey(f[2])) {
					float[] points = new float[f.length - 4];
					for (int i = 0; i < points.length; i++) {
						points[i] = Float.parseFloat(f[i + 4]);
					}
					float[] uv = new float[points.length];
					for (int i = 0; i < uv.length; i++) {
						uv[i] = points[i] / (i % 2 == 0 ? model.canvasWidth : model.canvasHeight);
					}
					parts.get(f[2]).getDrawDataList().add(new DDTexture(f[1], Integer.parseInt(f[3]), points, uv));
				} else {
					throw new IOException("bad model line: " + line);
				}
			}
			if (!(model.canvasWidth > 0 && model.canvasHeight > 0)) {
				throw new IOException("no canvas");
			}
		} catch (IOException | RuntimeException e) {
			setError(ERROR_LOAD);
			return null;
		}
		model.saveParam();
		setError(0);
		return model;
	}

	public void setGL(GL10 gl) {
		this.gl = gl;
	}

	public void deleteTextures() {
		if (gl != null && !textures.isEmpty()) {
			int[] names = textures.values().stream().mapToInt(Integer::intValue).toArray();
			gl.glDeleteTextures(names.length, names, 0);
		}
		textures.clear();
	}

	public void draw() {
		if (gl == null) {
			return;
		}
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		for (PartsData part : modelImpl.getPartsDataList()) {
			float opacity = getPartsOpacity(part.getPartsID().toString());
			if (opacity <= 0) {
				continue;
			}
			for (IDrawData dd : part.getDrawDataList()) {
				if (!(dd instanceof DDTexture)) {
					continue;
				}
				DDTexture tex = (DDTexture) dd;
				// A plain colour per texture number (its three low bits pick the hue);
				// premultiplied, as the renderer blends.
				int no = Math.abs(tex.getTextureNo());
				gl.glColor4f(opacity * ((no & 1) != 0 ? 0.9f : 0.5f), opacity * ((no & 2) != 0 ? 0.8f : 0.35f),
						opacity * ((no & 4) != 0 ? 0.8f : 0.2f), opacity);
				FloatBuffer buf = vertexBuffers.get(tex);
				if (buf == null) {
					float[] points = tex.getPoints();
					buf = ByteBuffer.allocateDirect(points.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
					buf.put(points).position(0);
					vertexBuffers.put(tex, buf);
				}
				gl.glVertexPointer(2, GL10.GL_FLOAT, 0, buf);
				gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, tex.getNumPoints());
			}
		}
		// Back to the renderer's state: white, textured.
		gl.glColor4f(1, 1, 1, 1);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
}
