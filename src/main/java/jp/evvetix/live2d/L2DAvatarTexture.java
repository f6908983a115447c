package jp.evvetix.live2d;

import android.graphics.Bitmap;

/** One texture of avatar parts. */
public class L2DAvatarTexture {
	/** Number in the parts' own draw data. */
	public int partsTextureNo;
	/** Number given by the model it is bound to. */
	public int modelTextureNo;
	/** The draw data's color option. */
	public int colorType;
	/** Side of the square power-of-two texture. */
	public int texSize;
	/** The image as given. */
	public Bitmap src;
	/** The image widened to texSize (null until converted). */
	public Bitmap texture;
}
