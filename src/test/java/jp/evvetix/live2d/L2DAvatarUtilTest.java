/*
 * Builds bkp byte streams by hand and checks each step that takes an avatar part into a model
 * through L2DAvatarUtil. The steps are loading with a texture count, texture info with its colour
 * type, widening sources to power-of-two squares with UVs scaled to match, binding textures under
 * new model numbers, and replacing the model's part. GL calls go to a dynamic proxy that hands out
 * texture names from 7 up and records deletions, so the test can see which names the model owns.
 * model() builds a model from a text moc whose body already uses texture 0, which is why the
 * part's numbers start at 1.
 */
package jp.evvetix.live2d;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import jp.live2d.android.Live2DModelAndroid;
import jp.live2d.draw.DDTexture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Avatar parts from a bkp stream put in a model, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class L2DAvatarUtilTest {
	/**
	 * Written as the stream's last int; a stream ending in any other value, e.g. 0x88888887, loads
	 * as null.
	 */
	private static final int END = 0x88888888;
	private static final float[] UV = { 0, 0, 1, 0, 0.5f, 1 };
	/** GL names handed out by glGenTextures, and those deleted. */
	private final List<Integer> deleted = new ArrayList<>();
	/**
	 * The first name handed out is 7, so a deleted list of [7] shows that the model freed the
	 * texture generated for the part.
	 */
	private int nextName = 7;
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> {
		// glGenTextures(n, array, offset): only the slot at the offset is filled, one new name per
		// call.
		if (m.getName().equals("glGenTextures")) ((int[]) a[1])[(Integer) a[2]] = nextName++;
		// Records every entry of the array, whatever the count and offset.
		if (m.getName().equals("glDeleteTextures")) for (int n : (int[]) a[1]) deleted.add(n);
		// Every other GL call does nothing.
		return null;
	});

	/** A bkp stream in the Live2D stand-in's encoding: a part with one triangle per texture number. */
	private static InputStream bkp(String magic, int end, int... texNos) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBytes(magic);
		out.writeByte(1);// version
		out.writeInt(0);
		out.writeInt(1);// AvatarPartsItem
		out.writeUTF("PARTS_01_HAT");
		out.writeInt(texNos.length);
		int count = 0;
		for (int i = 0; i < texNos.length; i++) {
			out.writeInt(2);// DDTexture
			out.writeUTF("D_HAT_" + i);
			out.writeInt(texNos[i]);
			out.writeInt(1);// one option: the null key, the colour type
			out.writeUTF("");
			// The colour type is 10 + i, so the texture info for draw 0 reports 10.
			out.writeInt(10 + i);
			out.writeInt(3);// points, then UVs
			for (float f : new float[] { 100, 100, 300, 100, 200, 40 }) out.writeFloat(f);
			for (float f : UV) out.writeFloat(f);
			// The count is one past the highest texture number, e.g. 0,1,0 gives 2.
			count = Math.max(count, texNos[i] + 1);
		}
		out.writeInt(count);
		out.writeInt(end);
		return new ByteArrayInputStream(bytes.toByteArray());
	}

	private static Bitmap bitmap(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Opaque green, so copied pixels can be told from the transparent widened area.
		b.eraseColor(0xff00ff00);
		return b;
	}

	/** A model whose own body uses texture 0, with a hat part to replace. */
	private static Live2DModelAndroid model() {
		String moc = "canvas 400 400\npart PARTS_01_BODY 1\ndraw D_BODY PARTS_01_BODY 0 0 400 400 400 200 0\n"
				+ "part PARTS_01_HAT 1\ndraw D_HAT_OLD PARTS_01_HAT 0 150 50 250 50 200 0\n";
		return Live2DModelAndroid.loadModel(new ByteArrayInputStream(moc.getBytes(StandardCharsets.UTF_8)));
	}

	private static DDTexture draw(L2DAvatarParts parts, int i) {
		return (DDTexture) parts.partsData.getDrawDataList().get(i);
	}

	@Test
	public void partsLoadWidenBindAndTakeTheModelPartsPlace() throws Exception {
		int[] texCount = new int[1];
		L2DAvatarParts parts = new L2DAvatarParts();
		// texCount is an out parameter that loadAvatarParts fills.
		parts.partsData = L2DAvatarUtil.loadAvatarParts(bkp("bkp", END, 0), texCount);
		assertEquals(1, texCount[0]);
		parts.textures = L2DAvatarUtil.createTexturesInfo(parts.partsData, texCount[0]);
		assertEquals(10, parts.textures[0].colorType);

		parts.textures[0].src = bitmap(300, 200);
		// 300x200 becomes a 512 square, the next power of two at or above the longer side: the
		// source sits at the top left, so (299,199) is green and (300,0) is 0.
		L2DAvatarUtil.convertTextureSize(parts);
		Bitmap texture = parts.textures[0].texture;
		assertEquals(512, parts.textures[0].texSize);
		assertEquals(512, texture.getHeight());
		assertEquals(0xff00ff00, texture.getPixel(299, 199));
		assertEquals(0, texture.getPixel(300, 0));

		Live2DModelAndroid model = model();
		L2DAvatarUtil.setPartsTexture(gl, model, parts);
		assertEquals(1, parts.textures[0].modelTextureNo);// the model's own 0 stays its own
		assertEquals(1, draw(parts, 0).getTextureNo());
		L2DAvatarUtil.setAvatarParts(model, "PARTS_01_HAT", parts.partsData);
		assertEquals(1, model.getDrawDataIndex("D_HAT_0"));
		assertEquals(-1, model.getDrawDataIndex("D_HAT_OLD"));
		model.setGL(gl);
		model.deleteTextures();
		assertEquals(List.of(7), deleted);// the texture was bound to the model
	}

	@Test
	public void badStreamsNumbersInOrderPowerOfTwoSizesAndUvs() throws Exception {
		// Three streams load as null: a wrong magic, a wrong end marker, and one cut off right
		// after the magic.
		assertNull(L2DAvatarUtil.loadAvatarParts(bkp("bkq", END, 0), new int[1]));
		assertNull(L2DAvatarUtil.loadAvatarParts(bkp("bkp", 0x88888887, 0), new int[1]));
		assertNull(L2DAvatarUtil.loadAvatarParts(new ByteArrayInputStream("bkp".getBytes()), new int[1]));

		L2DAvatarParts parts = new L2DAvatarParts();
		parts.partsData = L2DAvatarUtil.loadAvatarParts(bkp("bkp", END, 0, 1, 0), new int[1]);
		parts.textures = L2DAvatarUtil.createTexturesInfo(parts.partsData, 2);
		// a square power of two is kept as it is; 1000 high widens to 1024, its UVs by 512/1024;
		// a draw data that is no texture is passed over
		parts.textures[0].src = bitmap(256, 256);
		parts.textures[1].src = bitmap(300, 1000);
		parts.partsData.getDrawDataList().add(() -> 1);
		L2DAvatarUtil.convertTextureSize(parts);
		assertEquals(256, parts.textures[0].texSize);
		// A square power of two gets no new bitmap, and setPartsTexture then uses the source
		// itself, as assertSame shows below.
		assertNull(parts.textures[0].texture);
		assertEquals(1024, parts.textures[1].texSize);
		float[] half = { 0, 0, 0.5f, 0, 0.25f, 0.5f };
		// Only draw 1 uses texture 1, so only its UVs change; draws 0 and 2 keep UV.
		for (int i = 0; i < 3; i++) assertArrayEquals(i == 1 ? half : UV, draw(parts, i).getUvMap(), 1e-6f);

		// model numbers in order of first use: 0,1,0 becomes 1,2,1
		L2DAvatarUtil.setPartsTexture(gl, model(), parts);
		assertEquals(1, draw(parts, 0).getTextureNo());
		assertEquals(2, draw(parts, 1).getTextureNo());
		assertEquals(1, draw(parts, 2).getTextureNo());
		assertEquals(2, parts.textures[1].modelTextureNo);
		assertSame(parts.textures[0].src, parts.textures[0].texture);

		// a source over 4096 stops the whole conversion
		parts.textures = new L2DAvatarTexture[] { new L2DAvatarTexture(), new L2DAvatarTexture() };
		parts.textures[0].src = bitmap(4097, 1);
		parts.textures[1].src = bitmap(300, 200);
		// Conversion stops at texture 0, so texture 1 gets no bitmap even though 300x200 alone
		// would widen.
		L2DAvatarUtil.convertTextureSize(parts);
		assertEquals(0, parts.textures[0].texSize);
		assertNull(parts.textures[1].texture);
		// Draw 1's UVs are still the half map from the run above, so none were scaled again.
		assertArrayEquals(half, draw(parts, 1).getUvMap(), 1e-6f);

		// numbers first used out of order: 1,0 becomes 2,1
		parts.partsData = L2DAvatarUtil.loadAvatarParts(bkp("bkp", END, 1, 0), new int[1]);
		parts.textures = L2DAvatarUtil.createTexturesInfo(parts.partsData, 2);
		for (L2DAvatarTexture t : parts.textures) t.src = bitmap(256, 256);
		L2DAvatarUtil.setPartsTexture(gl, model(), parts);
		assertEquals(2, draw(parts, 0).getTextureNo());
		assertEquals(1, draw(parts, 1).getTextureNo());
	}
}
