package jp.evvetix.live2d;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.evvetix.utils.android.LoadUtil;

/**
 * A model's physics setting: { "physics_hair": [ {...}, ... ] }. Only loaded; the app runs no
 * physics.
 */
public class L2DPhysics {
	/** The hair entries as written. */
	JSONArray hairs;

	public static L2DPhysics load(InputStream in) throws IOException {
		try {
			JSONObject json = new JSONObject(LoadUtil.loadText(in));
			L2DPhysics physics = new L2DPhysics();
			physics.hairs = json.optJSONArray("physics_hair");
			if (physics.hairs == null)
				physics.hairs = new JSONArray();
			return physics;
		} catch (JSONException e) {
			throw new IOException("bad physics json", e);
		}
	}
}
