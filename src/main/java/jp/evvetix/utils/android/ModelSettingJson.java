package jp.evvetix.utils.android;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model setting read from JSON:
 * { "name", "model", "textures": [..], "physics", "pose", "expressions": [{"name","file"}],
 *   "layout": {key: number}, "hit_areas": [{"name","id"}],
 *   "motions": {group: [{"file","sound","fade_in","fade_out"}]},
 *   "init_params": [{"id","value"}], "init_parts_visible": [{"id","value"}] }
 * Every entry but "model" may be absent.
 */
public class ModelSettingJson implements ModelSetting {
	static final int DEFAULT_FADE = 1000;

	private JSONObject json;

	public ModelSettingJson(InputStream in) throws IOException {
		try {
			json = new JSONObject(LoadUtil.loadText(in));
		} catch (JSONException e) {
			throw new IOException("bad model setting json", e);
		}
	}

	private static String[] strings(JSONArray a, String key) {
		if (a == null)
			return null;
		String[] ret = new String[a.length()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = (key == null) ? a.optString(i) : a.optJSONObject(i).optString(key);
		return ret;
	}

	private static String optString(JSONObject o, String key) {
		return (o == null || o.isNull(key)) ? null : o.optString(key, null);
	}

	private JSONObject item(String arrayKey, int n) {
		JSONArray a = json.optJSONArray(arrayKey);
		return (a == null) ? null : a.optJSONObject(n);
	}

	private JSONArray group(String name) {
		JSONObject groups = json.optJSONObject("motions");
		return (groups == null) ? null : groups.optJSONArray(name);
	}

	private JSONObject motion(String name, int n) {
		JSONArray group = group(name);
		return (group == null) ? null : group.optJSONObject(n);
	}

	public String getModelName() {
		return optString(json, "name");
	}

	public String getModelFile() {
		return optString(json, "model");
	}

	public String[] getTextureFiles() {
		return strings(json.optJSONArray("textures"), null);
	}

	public String[] getExpressionNames() {
		return strings(json.optJSONArray("expressions"), "name");
	}

	public String[] getExpressionFiles() {
		return strings(json.optJSONArray("expressions"), "file");
	}

	public String getPhysicsFile() {
		return optString(json, "physics");
	}

	public String getPoseFile() {
		return optString(json, "pose");
	}

	public boolean getLayout(Map<String, Float> layout) {
		JSONObject o = json.optJSONObject("layout");
		if (o == null)
			return false;
		Iterator<String> keys = o.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			layout.put(key, (float) o.optDouble(key));
		}
		return true;
	}

	private int count(String key) {
		JSONArray a = json.optJSONArray(key);
		return (a == null) ? 0 : a.length();
	}

	public int getInitParamNum() {
		return count("init_params");
	}

	public String getInitParamID(int n) {
		return optString(item("init_params", n), "id");
	}

	public float getInitParamValue(int n) {
		return (float) item("init_params", n).optDouble("value");
	}

	public int getInitPartsVisibleNum() {
		return count("init_parts_visible");
	}

	public String getInitPartsVisibleID(int n) {
		return optString(item("init_parts_visible", n), "id");
	}

	public float getInitPartsVisibleValue(int n) {
		return (float) item("init_parts_visible", n).optDouble("value");
	}

	public String[] getMotionGroupNames() {
		JSONObject groups = json.optJSONObject("motions");
		if (groups == null)
			return new String[0];
		String[] ret = new String[groups.length()];
		Iterator<String> keys = groups.keys();
		for (int i = 0; keys.hasNext(); i++)
			ret[i] = keys.next();
		return ret;
	}

	public int getMotionNum(String name) {
		JSONArray group = group(name);
		return (group == null) ? 0 : group.length();
	}

	public String getMotionFile(String name, int n) {
		return optString(motion(name, n), "file");
	}

	public String getMotionSound(String name, int n) {
		return optString(motion(name, n), "sound");
	}

	public int getMotionFadeIn(String name, int n) {
		JSONObject m = motion(name, n);
		return (m == null) ? DEFAULT_FADE : m.optInt("fade_in", DEFAULT_FADE);
	}

	public int getMotionFadeOut(String name, int n) {
		JSONObject m = motion(name, n);
		return (m == null) ? DEFAULT_FADE : m.optInt("fade_out", DEFAULT_FADE);
	}

	public int getHitAreasNum() {
		return count("hit_areas");
	}

	public String getHitAreaName(int n) {
		return optString(item("hit_areas", n), "name");
	}

	public String getHitAreaID(int n) {
		return optString(item("hit_areas", n), "id");
	}
}
