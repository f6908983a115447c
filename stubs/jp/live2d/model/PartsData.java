// Stand-in for the Live2D core (outside code, no registry serves it): only what this project calls.
package jp.live2d.model;

import java.util.ArrayList;

import jp.live2d.draw.IDrawData;

/** A part of the model: its id and the draw data it holds. */
public class PartsData {
	private final String id;
	private final ArrayList<IDrawData> drawDataList = new ArrayList<IDrawData>();

	public PartsData(String id) {
		this.id = id;
	}

	/** toString() is the id. */
	public Object getPartsID() {
		return id;
	}

	public ArrayList<IDrawData> getDrawDataList() {
		return drawDataList;
	}
}
