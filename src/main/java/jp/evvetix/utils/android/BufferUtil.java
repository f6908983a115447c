package jp.evvetix.utils.android;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Native-order buffers for GL arrays. */
public class BufferUtil {

	/** Puts array into buffer, or into a new buffer when buffer is null or too small. */
	public static FloatBuffer setupFloatBuffer(FloatBuffer buffer, float[] array) {
		if (buffer == null || buffer.capacity() < array.length) {
			buffer = ByteBuffer.allocateDirect(array.length * 4).order(ByteOrder.nativeOrder())
					.asFloatBuffer();
		}
		buffer.clear();
		buffer.put(array);
		buffer.position(0);
		return buffer;
	}
}
