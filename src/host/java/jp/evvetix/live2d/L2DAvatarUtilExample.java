/*
 * Writes a tiny bkp stream by hand and runs it through L2DAvatarUtil in the order the steps need.
 * It loads the parts and texture count, builds the texture info and gives each texture a source
 * bitmap. It then widens the textures, binds them on a GL10 that only hands out texture names, and
 * puts the parts into a small text model. Each step prints what it left behind.
 */
package jp.evvetix.live2d;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import jp.live2d.android.Live2DModelAndroid;
import jp.live2d.draw.DDTexture;
import jp.live2d.draw.IDrawData;
import jp.live2d.model.PartsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Avatar parts from a bkp stream, their textures widened to a power of two, bound and put in a model. */
@RunWith(RobolectricTestRunner.class)
public class L2DAvatarUtilExample {

	@Test
	public void run() throws Exception {
		// bkp: magic, version, one skipped int, the parts (two textured draw data), texture count, end marker
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The layout follows DataOutputStream: writeUTF puts a two-byte length before the text,
		// and writeInt and writeFloat are big-endian.
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBytes("bkp");
		out.writeByte(1);
		out.writeInt(0);
		out.writeInt(1);// AvatarPartsItem
		out.writeUTF("PARTS_01_HAT");
		// Number of draw data in the part; the loop below writes exactly that many.
		out.writeInt(2);
		for (int t = 0; t < 2; t++) {
			out.writeInt(2);// DDTexture
			out.writeUTF("D_HAT_" + t);
			out.writeInt(t);// texture number
			out.writeInt(1);// one option: the null key, the color type
			out.writeUTF("");
			out.writeInt(10 + t);
			out.writeInt(3);// points, then UVs
			// Three xy points make six floats, then three UV pairs make six more.
			for (float f : new float[] { 100, 100, 300, 100, 200, 40, 0, 0, 1, 0, 0.5f, 1 }) out.writeFloat(f);
		}
		out.writeInt(2);// texture count
		out.writeInt(0x88888888);

		// A one-element array, so loadAvatarParts can hand back the texture count beside its
		// return value.
		int[] texCount = new int[1];
		L2DAvatarParts parts = new L2DAvatarParts();
		parts.partsData = L2DAvatarUtil.loadAvatarParts(new ByteArrayInputStream(bytes.toByteArray()), texCount);
		System.out.println("loadAvatarParts: " + parts.partsData.getDrawDataList().size() + " draw data, " + texCount[0] + " textures");

		parts.textures = L2DAvatarUtil.createTexturesInfo(parts.partsData, texCount[0]);
		// Two rows, one per texture the stream declares; more textures than that would run past
		// this table.
		int[][] sizes = { { 300, 200 }, { 700, 400 } };
		for (int i = 0; i < parts.textures.length; i++) {
			L2DAvatarTexture t = parts.textures[i];
			t.src = Bitmap.createBitmap(sizes[i][0], sizes[i][1], Bitmap.Config.ARGB_8888);
			// Opaque green in ARGB, so the source area can be told apart from whatever fills the
			// rest of the widened texture.
			t.src.eraseColor(0xff00ff00);
			System.out.println("createTexturesInfo[" + i + "]: partsTextureNo " + t.partsTextureNo + ", colorType " + t.colorType + ", src " + sizes[i][0] + "x" + sizes[i][1]);
		}

		L2DAvatarUtil.convertTextureSize(parts);
		for (L2DAvatarTexture t : parts.textures)
			System.out.println("convertTextureSize: texSize " + t.texSize + ", texture " + t.texture.getWidth() + "x" + t.texture.getHeight() + ", corner pixel " + Integer.toHexString(t.texture.getPixel(0, 0)) + ", far pixel " + Integer.toHexString(t.texture.getPixel(t.texSize - 1, t.texSize - 1)));
		System.out.println("  UVs now " + Arrays.toString(((DDTexture) parts.partsData.getDrawDataList().get(0)).getUvMap()));

		String moc = "canvas 400 400\npart PARTS_01_BODY 1\ndraw D_BODY PARTS_01_BODY 0 0 400 400 400 200 0\npart PARTS_01_HAT 1\ndraw D_HAT_OLD PARTS_01_HAT 0 150 50 250 50 200 0\n";
		Live2DModelAndroid model = Live2DModelAndroid.loadModel(new ByteArrayInputStream(moc.getBytes(StandardCharsets.UTF_8)));
		// Next texture name to hand out, kept in one array slot so the lambda can change it.
		final int[] nextGlName = { 1 };
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> {
			// glGenTextures(n, names, offset): each call writes one fresh name at the offset,
			// counting from 1, so nextGlName[0] - 1 is the number of calls.
			if (m.getName().equals("glGenTextures")) ((int[]) a[1])[(Integer) a[2]] = nextGlName[0]++;
			return m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null;
		});
		L2DAvatarUtil.setPartsTexture(gl, model, parts);
		for (int i = 0; i < parts.textures.length; i++)
			System.out.println("setPartsTexture: parts texture " + i + " -> model texture " + parts.textures[i].modelTextureNo);
		System.out.println("  GL textures made: " + (nextGlName[0] - 1));
		for (IDrawData dd : parts.partsData.getDrawDataList())
			System.out.println("  " + ((DDTexture) dd).getId() + " draws with texture " + ((DDTexture) dd).getTextureNo());

		L2DAvatarUtil.setAvatarParts(model, "PARTS_01_HAT", parts.partsData);
		for (PartsData pd : model.getModelImpl().getPartsDataList()) {
			StringBuilder ids = new StringBuilder();
			for (IDrawData dd : pd.getDrawDataList()) ids.append(' ').append(((DDTexture) dd).getId());
			System.out.println("setAvatarParts: " + pd.getPartsID() + " holds" + ids);
		}
		// D_HAT_OLD comes from the model text and D_HAT_1 from the loaded parts, so this shows
		// which hat draw data the model can still find after setAvatarParts.
		System.out.println("  model finds D_HAT_1 at " + model.getDrawDataIndex("D_HAT_1") + ", D_HAT_OLD at " + model.getDrawDataIndex("D_HAT_OLD"));
	}
}
