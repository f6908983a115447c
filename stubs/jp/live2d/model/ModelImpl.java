// Stand-in for the Live2D core (outside code, no registry serves it): only what this project calls.
package jp.live2d.model;

import java.util.ArrayList;

/** The model's parts in file order; the model's draw list is their draw data in that order. */
public class ModelImpl {
	private final ArrayList<PartsData> partsDataList = new ArrayList<PartsData>();

	public ArrayList<PartsData> getPartsDataList() {
		return partsDataList;
	}
}
