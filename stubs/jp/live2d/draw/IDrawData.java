// Stand-in for the Live2D core (outside code, no registry serves it): only what this project calls.
package jp.live2d.draw;

public interface IDrawData {
	/** 2 for a DDTexture. */
	int getType();
}
