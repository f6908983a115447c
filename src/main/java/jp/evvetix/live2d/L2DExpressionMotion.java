/*
 * Parses an expression JSON into parallel arrays of parameter ids and target values. On each
 * update, every listed parameter is pulled toward its target by the weight the motion framework
 * passes in.
 */
package jp.evvetix.live2d;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.evvetix.utils.android.LoadUtil;
import jp.live2d.ALive2DModel;
import jp.live2d.motion.AMotion;

/**
 * An expression: a motion with no end that moves its parameters to their values, blended by the
 * fade weight.
 * { "fade_in": 500, "fade_out": 500, "params": [ { "id": "PARAM_EYE_L_OPEN", "val": 0.5 } ] }
 */
public class L2DExpressionMotion extends AMotion {
	private String[] ids;
	private float[] values;

	public static L2DExpressionMotion loadJson(InputStream in) throws IOException {
		try {
			JSONObject json = new JSONObject(LoadUtil.loadText(in));
			L2DExpressionMotion ret = new L2DExpressionMotion();
			// Both fades default to 1000 ms when their key is absent.
			ret.setFadeIn(json.optInt("fade_in", 1000));
			ret.setFadeOut(json.optInt("fade_out", 1000));
			JSONArray params = json.optJSONArray("params");
			// A missing params array gives empty arrays, so the expression changes nothing.
			int n = (params == null) ? 0 : params.length();
			ret.ids = new String[n];
			ret.values = new float[n];
			for (int i = 0; i < n; i++) {
				JSONObject p = params.getJSONObject(i);
				ret.ids[i] = p.getString("id");
				ret.values[i] = (float) p.getDouble("val");
			}
			return ret;
		} catch (JSONException e) {
			// A missing id or val, or malformed text, surfaces as an IOException, the same as a
			// read failure.
			throw new IOException("bad expression json", e);
		}
	}

	@Override
	public void updateParamExe(ALive2DModel model, long timeMSec, float weight) {
		for (int i = 0; i < ids.length; i++) {
			float v = model.getParamFloat(ids[i]);
			// Example: current 1.0, target 0.5 and weight 0.4 give 0.8. Weight 1 sets the target
			// exactly, and weight 0 leaves the value as it is.
			model.setParamFloat(ids[i], v + (values[i] - v) * weight);
		}
	}
}
