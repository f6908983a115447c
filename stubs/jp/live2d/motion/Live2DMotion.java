// Stand-in for the Live2D core (outside code, no registry serves it): only what this project calls.
package jp.live2d.motion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import jp.live2d.ALive2DModel;

/**
 * Motion file (.mtn of the stand-in): plain UTF-8 text, one entry a line, '#' starts a comment.
 * <pre>
 * $fps=30
 * PARAM_ID=v1,v2,...     (one value a frame)
 * </pre>
 * fps defaults to 30; other '$' lines are ignored. Length = frames * 1000 / fps ms, frames
 * being the longest line's count. The value at a time is interpolated between frames and
 * stays at a line's last frame after it.
 */
public class Live2DMotion extends AMotion {
	private float fps = 30;
	private final ArrayList<String> ids = new ArrayList<String>();
	private final ArrayList<float[]> values = new ArrayList<float[]>();
	private int frames = 0;

	public static Live2DMotion loadMotion(InputStream in) throws IOException {
		Live2DMotion m = new Live2DMotion();
		BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		String line;
		try {
			while ((line = r.readLine()) != null) {
				int hash = line.indexOf('#');
				line = (hash >= 0 ? line.substring(0, hash) : line).trim();
				int eq = line.indexOf('=');
				if (line.isEmpty()) {
					continue;
				} else if (eq < 0) {
					throw new IOException("bad motion line: " + line);
				} else if (line.startsWith("$")) {
					if (line.substring(0, eq).trim().equals("$fps")) {
						m.fps = Float.parseFloat(line.substring(eq + 1).trim());
					}
					continue;
				}
				String[] f = line.substring(eq + 1).split(",");
				float[] v = new float[f.length];
				for (int i = 0; i < f.length; i++) {
					v[i] = Float.parseFloat(f[i].trim());
				}
				m.ids.add(line.substring(0, eq).trim());
				m.values.add(v);
				m.frames = Math.max(m.frames, v.length);
			}
		} catch (NumberFormatException e) {
			throw new IOException("bad number in motion", e);
		}
		if (!(m.fps > 0)) {
			throw new IOException("bad fps");
		}
		return m;
	}

	public int getDurationMSec() {
		return (int) (frames * 1000 / fps);
	}

	/** Value of one line at timeMSec. */
	static float valueAt(float[] v, float fps, long timeMSec) {
		float f = timeMSec * fps / 1000f;
		int i = (int) f;
		if (i >= v.length - 1) {
			return v[v.length - 1];
		}
		return v[i] + (v[i + 1] - v[i]) * (f - i);
	}

	public void updateParamExe(ALive2DModel model, long timeMSec, float weight) {
		for (int i = 0; i < ids.size(); i++) {
			String id = ids.get(i);
			float v = valueAt(values.get(i), fps, Math.max(0, timeMSec));
			model.setParamFloat(id, model.getParamFloat(id) * (1 - weight) + v * weight);
		}
	}
}
