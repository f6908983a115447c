/*
 * Pairs loaded avatar parts with their texture records for L2DAvatarUtil's steps.
 */
package jp.evvetix.live2d;

import jp.live2d.avatar.AvatarPartsItem;

/** Avatar parts and their textures, as L2DAvatarUtil fills them. */
public class L2DAvatarParts {
	public AvatarPartsItem partsData;
	public L2DAvatarTexture[] textures;
}
