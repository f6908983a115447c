package jp.evvetix.utils.android;

import java.util.Map;

/** A model's setting: its files, layout, initial values, motions and hit areas. */
public interface ModelSetting {
	String getModelName();

	String getModelFile();

	String[] getTextureFiles();

	String[] getExpressionNames();

	String[] getExpressionFiles();

	String getPhysicsFile();

	String getPoseFile();

	/** Puts the layout's entries into layout; false when there is none. */
	boolean getLayout(Map<String, Float> layout);

	int getInitParamNum();

	String getInitParamID(int n);

	float getInitParamValue(int n);

	int getInitPartsVisibleNum();

	String getInitPartsVisibleID(int n);

	float getInitPartsVisibleValue(int n);

	String[] getMotionGroupNames();

	/** 0 for an unknown group. */
	int getMotionNum(String name);

	/** null for an unknown group or index. */
	String getMotionFile(String name, int n);

	/** null when the entry has no sound. */
	String getMotionSound(String name, int n);

	/** Milliseconds; 1000 when the entry has none. */
	int getMotionFadeIn(String name, int n);

	int getMotionFadeOut(String name, int n);

	int getHitAreasNum();

	String getHitAreaName(int n);

	String getHitAreaID(int n);
}
