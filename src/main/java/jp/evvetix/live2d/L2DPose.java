package jp.evvetix.live2d;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.evvetix.utils.android.LoadUtil;

/**
 * A model's pose setting: groups of parts of which one shows at a time.
 * { "parts_visible": [ { "group": [ { "id": "PARTS_A" }, { "id": "PARTS_B" } ] } ] }
 */
public class L2DPose {
	/** The part ids of each group. */
	ArrayList<String[]> groups = new ArrayList<String[]>();

	public static L2DPose load(InputStream in) throws IOException {
		try {
			JSONObject json = new JSONObject(LoadUtil.loadText(in));
			L2DPose pose = new L2DPose();
			JSONArray list = json.optJSONArray("parts_visible");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONArray group = list.getJSONObject(i).getJSONArray("group");
				String[] ids = new String[group.length()];
				for (int j = 0; j < ids.length; j++)
					ids[j] = group.getJSONObject(j).getString("id");
				pose.groups.add(ids);
			}
			return pose;
		} catch (JSONException e) {
			throw new IOException("bad pose json", e);
		}
	}
}
