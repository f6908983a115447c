// Stand-in for the Live2D core (outside code, no registry serves it): only what this project calls.
package jp.live2d;

import java.util.ArrayList;
import java.util.HashMap;

import jp.live2d.draw.DDTexture;
import jp.live2d.draw.IDrawData;
import jp.live2d.model.ModelImpl;
import jp.live2d.model.PartsData;

/**
 * Keeps the parameters and part opacities, and the parts with their draw data. Shapes do not
 * deform: a draw data's points are where the model file put them.
 */
public abstract class ALive2DModel {
	protected float canvasWidth;
	protected float canvasHeight;
	protected final ModelImpl modelImpl = new ModelImpl();
	protected final HashMap<String, Float> params = new HashMap<String, Float>();
	protected final HashMap<String, Float> savedParams = new HashMap<String, Float>();
	protected final HashMap<String, Float> partsOpacity = new HashMap<String, Float>();
	protected final HashMap<Integer, Integer> textures = new HashMap<Integer, Integer>();
	private int nextTextureNo = 0;

	/** For a loader outside this package: the error getError() reports. */
	protected static void setError(int error) {
		Live2D.error = error;
	}

	public void setParamFloat(String id, float v) {
		params.put(id, v);
	}

	/** Unknown id: 0. */
	public float getParamFloat(String id) {
		Float v = params.get(id);
		return v == null ? 0 : v;
	}

	public void addToParamFloat(String id, float v, float weight) {
		params.put(id, getParamFloat(id) + v * weight);
	}

	public void setPartsOpacity(String id, float opacity) {
		partsOpacity.put(id, opacity);
	}

	/** Unknown id: 0. */
	public float getPartsOpacity(String id) {
		Float v = partsOpacity.get(id);
		return v == null ? 0 : v;
	}

	public void saveParam() {
		savedParams.clear();
		savedParams.putAll(params);
	}

	public void loadParam() {
		params.putAll(savedParams);
	}

	/** Nothing to compute: shapes do not follow the parameters. */
	public void update() {
	}

	public abstract void draw();

	public float getCanvasWidth() {
		return canvasWidth;
	}

	public float getCanvasHeight() {
		return canvasHeight;
	}

	/** The draw list: every part's draw data, parts in order. */
	protected ArrayList<IDrawData> getDrawDataList() {
		ArrayList<IDrawData> list = new ArrayList<IDrawData>();
		for (PartsData part : modelImpl.getPartsDataList()) {
			list.addAll(part.getDrawDataList());
		}
		return list;
	}

	/** Index in the draw list, -1 when absent. */
	public int getDrawDataIndex(String drawId) {
		ArrayList<IDrawData> list = getDrawDataList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) instanceof DDTexture && ((DDTexture) list.get(i)).getId().equals(drawId)) {
				return i;
			}
		}
		return -1;
	}

	/** x,y pairs on the canvas (y down). */
	public float[] getTransformedPoints(int index) {
		return ((DDTexture) getDrawDataList().get(index)).getPoints();
	}

	public ModelImpl getModelImpl() {
		return modelImpl;
	}

	/** A texture number not used yet by the draw data, the set textures or earlier calls. */
	public int generateModelTextureNo() {
		int no = nextTextureNo;
		for (IDrawData dd : getDrawDataList()) {
			if (dd instanceof DDTexture) {
				no = Math.max(no, ((DDTexture) dd).getTextureNo() + 1);
			}
		}
		for (int used : textures.keySet()) {
			no = Math.max(no, used + 1);
		}
		nextTextureNo = no + 1;
		return no;
	}

	public void setTexture(int no, int glTexNo) {
		textures.put(no, glTexNo);
	}
}
