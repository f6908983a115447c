// Stand-in for the Live2D core (outside code, no registry serves it): only what this project calls.
package jp.live2d.avatar;

import java.util.ArrayList;

import jp.live2d.draw.IDrawData;
import jp.live2d.model.PartsData;

/** Draw data that can take the place of a model part's own. */
public class AvatarPartsItem {
	private final ArrayList<IDrawData> drawDataList = new ArrayList<IDrawData>();

	public ArrayList<IDrawData> getDrawDataList() {
		return drawDataList;
	}

	/** The target part's draw data become these (the model then finds and draws them). */
	public void replacePartsData(PartsData target) {
		target.getDrawDataList().clear();
		target.getDrawDataList().addAll(drawDataList);
	}
}
