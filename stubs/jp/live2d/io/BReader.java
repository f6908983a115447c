// Stand-in for the Live2D core (outside code, no registry serves it): only what this project calls.
package jp.live2d.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;

import jp.live2d.avatar.AvatarPartsItem;
import jp.live2d.draw.DDTexture;

/**
 * Reads the stand-in's own binary encoding (big-endian, as DataOutputStream writes it).
 * readObject: int tag, 0 null, 1 AvatarPartsItem, 2 DDTexture.
 * AvatarPartsItem: UTF partsId, int n, then n objects.
 * DDTexture: UTF drawId, int textureNo, int optionCount, each option UTF key ("" = the null key)
 * and int value; int numPoints; 2*numPoints floats points; 2*numPoints floats uv.
 */
public class BReader {
	private final DataInputStream in;
	private int formatVersion;

	public BReader(InputStream in) {
		this.in = new DataInputStream(in);
	}

	/** Unsigned byte; a read error is thrown unchecked. */
	public int readByte() {
		try {
			return in.readUnsignedByte();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Big-endian int; a read error is thrown unchecked. */
	public int readInt() {
		try {
			return in.readInt();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void setFormatVersion(int v) {
		formatVersion = v;
	}

	public Object readObject() throws Exception {
		int tag = in.readInt();
		switch (tag) {
		case 0:
			return null;
		case 1: {
			in.readUTF(); // the part it was made for; the caller names the target part
			AvatarPartsItem item = new AvatarPartsItem();
			int n = in.readInt();
			for (int i = 0; i < n; i++) {
				item.getDrawDataList().add((DDTexture) readObject());
			}
			return item;
		}
		case 2: {
			String id = in.readUTF();
			int textureNo = in.readInt();
			int optionCount = in.readInt();
			HashMap<String, Object> options = new HashMap<String, Object>();
			for (int i = 0; i < optionCount; i++) {
				String key = in.readUTF();
				options.put(key.isEmpty() ? null : key, in.readInt());
			}
			int numPoints = in.readInt();
			float[] points = readFloats(numPoints * 2);
			DDTexture dd = new DDTexture(id, textureNo, points, readFloats(numPoints * 2));
			dd.getOptions().putAll(options);
			return dd;
		}
		default:
			throw new IOException("unknown object tag " + tag + " (format " + formatVersion + ")");
		}
	}

	private float[] readFloats(int n) throws IOException {
		float[] a = new float[n];
		for (int i = 0; i < n; i++) {
			a[i] = in.readFloat();
		}
		return a;
	}
}
