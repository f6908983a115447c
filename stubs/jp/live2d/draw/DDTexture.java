// Stand-in for the Live2D core (outside code, no registry serves it): only what this project calls.
package jp.live2d.draw;

import java.util.HashMap;

/** One textured shape: its id, texture number, points on the canvas (x,y pairs, y down) and UVs. */
public class DDTexture implements IDrawData {
	private final String id;
	private int textureNo;
	private final float[] points;
	private final float[] uvMap;
	private final HashMap<String, Object> options = new HashMap<String, Object>();

	public DDTexture(String id, int textureNo, float[] points, float[] uvMap) {
		this.id = id;
		this.textureNo = textureNo;
		this.points = points;
		this.uvMap = uvMap;
	}

	public int getType() {
		return 2;
	}

	public String getId() {
		return id;
	}

	public int getTextureNo() {
		return textureNo;
	}

	public void setTextureNo(int no) {
		textureNo = no;
	}

	/** Option by key (null is a key like any other); null when absent. */
	public Object getOptionData(String key) {
		return options.get(key);
	}

	public HashMap<String, Object> getOptions() {
		return options;
	}

	public float[] getPoints() {
		return points;
	}

	public float[] getUvMap() {
		return uvMap;
	}

	public int getNumPoints() {
		return points.length / 2;
	}
}
