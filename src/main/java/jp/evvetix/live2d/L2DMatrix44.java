package jp.evvetix.live2d;

/**
 * A 4x4 matrix in OpenGL's column-major order, used for 2D scale and translation.
 */
public class L2DMatrix44 {
	protected float[] tr = new float[16];

	public L2DMatrix44() {
		identity();
	}

	private void identity() {
		for (int i = 0; i < 16; i++)
			tr[i] = ((i % 5) == 0) ? 1 : 0;
	}

	/** The matrix for glMultMatrixf / glLoadMatrixf. */
	public float[] getArray() {
		return tr;
	}

	/** dst = a * b (column-major). dst may be a or b. */
	private static void mult(float[] a, float[] b, float[] dst) {
		float[] c = new float[16];
		for (int col = 0; col < 4; col++) {
			for (int row = 0; row < 4; row++) {
				float s = 0;
				for (int k = 0; k < 4; k++)
					s += a[k * 4 + row] * b[col * 4 + k];
				c[col * 4 + row] = s;
			}
		}
		System.arraycopy(c, 0, dst, 0, 16);
	}

	/** Applies a translation after this matrix: this = T(x, y) * this. */
	public void multTranslate(float x, float y) {
		float[] t = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, x, y, 0, 1 };
		mult(t, tr, tr);
	}

	/** Applies a scale after this matrix: this = S(x, y) * this. */
	public void multScale(float x, float y) {
		float[] s = { x, 0, 0, 0, 0, y, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
		mult(s, tr, tr);
	}

	public float transformX(float x) {
		return tr[0] * x + tr[12];
	}

	public float transformY(float y) {
		return tr[5] * y + tr[13];
	}

	public float invertTransformX(float x) {
		return (x - tr[12]) / tr[0];
	}

	public float invertTransformY(float y) {
		return (y - tr[13]) / tr[5];
	}

	public float getScaleX() {
		return tr[0];
	}
}
