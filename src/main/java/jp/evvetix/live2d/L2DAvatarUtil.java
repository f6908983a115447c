/*
 * Turns a Live2D avatar parts file into a model's parts and textures. loadAvatarParts reads the
 * item and its texture count, and createTexturesInfo builds one entry per parts texture number.
 * convertTextureSize then pads bitmaps to power-of-two squares and rescales UVs, and
 * setPartsTexture renumbers draw data to model texture numbers and uploads the bitmaps through GL.
 * convertTextureSize finds draw data by parts texture number, so it must run before
 * setPartsTexture rewrites those numbers.
 */
package jp.evvetix.live2d;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.evvetix.utils.android.TextureUtil;
import jp.live2d.android.Live2DModelAndroid;
import jp.live2d.avatar.AvatarPartsItem;
import jp.live2d.draw.DDTexture;
import jp.live2d.draw.IDrawData;
import jp.live2d.io.BReader;
import jp.live2d.model.ModelImpl;
import jp.live2d.model.PartsData;
import jp.live2d.util.UtDebug;

public class L2DAvatarUtil {

	static private final String DDTEXTURE_OPTION_BK_OPTION_COLOR = null;

	static public AvatarPartsItem loadAvatarParts(InputStream in, int[] outTexCount) {
		AvatarPartsItem widget = null;
		try {
			BReader br = new BReader(in);
			// The first three bytes must be 'b','k','p'; the fourth is the format version, applied
			// to the reader before that check.
			int b = br.readByte();int k = br.readByte();int p = br.readByte();
			int version = br.readByte();
			br.setFormatVersion(version);
			if (b == 'b' && k == 'k' && p == 'p') {
				br.readInt();
				widget = (AvatarPartsItem)br.readObject();
				if(outTexCount!=null && outTexCount.length > 0 ){
					outTexCount[0] = br.readInt();
				}
				// The stream must end with the marker 0x88888888 after the texture count;
				// otherwise the item read is dropped and null is returned.
				if (br.readInt() != 0x88888888) {
					UtDebug.error( "EOF check error\n");
					widget = null;
				}
			}else{
				UtDebug.error("loaded file is not live2d parts\n");
			}
		} catch (Exception e) {
			UtDebug.error("read parts error ");
			widget = null;
		}
		return widget;
	}


	/**
	 * パーツ用のテクスチャを設定する
	 */
	// DDTextureのテクスチャ種別からSrcのテクスチャを設定する
	static public void setPartsTexture(GL10 gl, Live2DModelAndroid model , L2DAvatarParts parts){

		//  テクスチャに番号を設定する
		//  生成された番号はDDTextureの入れ替えを行って対応する
		// DDTextureが使用しているidと生成したTextureIDを紐付けるためのマップ
		ArrayList<Integer> modelTexNoList = new ArrayList<Integer>();
		
		// DDTextureをすべて読み込み、テクスチャ番号を調整する。
        ArrayList<IDrawData> drawList = parts.partsData.getDrawDataList();
        for (int i = 0; i < drawList.size(); i++) {
            // DrawDataがテクスチャでない場合にはなにもしない
            if (drawList.get(i).getType() != 2) {
                continue;
            }
            DDTexture dd = (DDTexture) drawList.get(i);
            if (dd == null) {
                UtDebug.error("DrawDataのタイプが一致しません。");
                continue;
            }

            int partsTextureNo = dd.getTextureNo();

            // すでにこのtextureNoが作られていたら
            if (modelTexNoList.size() > partsTextureNo) {
                dd.setTextureNo( modelTexNoList.get(partsTextureNo));
            }
            // 新規に採番 modelTextureNoに登録
            else {
                // Numbers below n not seen yet are given theirs first, so parts numbers may first
                // appear in any order, e.g. 1,0 becomes 6,5 with generated numbers 5,6.
                while (modelTexNoList.size() <= partsTextureNo) {
                    modelTexNoList.add(model.generateModelTextureNo());  // important !!!
                }
                dd.setTextureNo( modelTexNoList.get(partsTextureNo));  // important !!! その直後取得
            }
        }
        
        // パーツテクスチャ定義にテクスチャ番号を出力する。
        for(int i = 0 ; i  < parts.textures.length ; i ++){
        	// Each entry takes the model number of its parts number; a parts number never seen in
        	// the draw data lies beyond the list, and get throws IndexOutOfBoundsException.
        	parts.textures[i].modelTextureNo = modelTexNoList.get( parts.textures[i].partsTextureNo);
        }
		
        // ステージにテクスチャを設定する
        for(int i = 0 ; i  < parts.textures.length ; i ++){
        	// Entries left without a padded bitmap, such as sources that were already power-of-two
        	// squares, upload their source bitmap instead.
        	if(parts.textures[i].texture == null){
        		parts.textures[i].texture = parts.textures[i].src;
        	}
        	int glTexNo = TextureUtil.loadTexture(gl, parts.textures[i].texture);
        	model.setTexture(parts.textures[i].modelTextureNo , glTexNo); 
        }
	}



	/**
	 * テクスチャの基礎情報を取得するUtil
	 */
	static public L2DAvatarTexture[] createTexturesInfo(AvatarPartsItem partsData , int texCount){

		L2DAvatarTexture[] textures = new L2DAvatarTexture[texCount];
		for(int i = 0 ; i < textures.length ; i ++){
			textures[i] = new L2DAvatarTexture();
		}

		ArrayList<IDrawData> drawList = partsData.getDrawDataList();
		for (int i = 0;i < drawList.size() ; i++) {
			// DrawDataがテクスチャでない場合にはなにもしない
			if (drawList.get(i).getType() != 2) {
				continue;
			}
			DDTexture dd = (DDTexture) drawList.get(i);
			int partsTextureNo = dd.getTextureNo();
			Object colorType = dd.getOptionData(DDTEXTURE_OPTION_BK_OPTION_COLOR );

			// Numbers outside 0 to texCount-1 are only logged; in range, the entry records its own
			// number and any colour type option.
			if(partsTextureNo >=0 && partsTextureNo < texCount){
				textures[partsTextureNo].partsTextureNo = partsTextureNo;
				if(colorType !=null) textures[partsTextureNo].colorType = (Integer)colorType;
			}else{
				UtDebug.error("想定外のパーツテクスチャ番号　: {0}", partsTextureNo );
			}
		}
		return textures;
	}




	/**
	 * テクスチャを２のべき乗サイズに変換する
	 */
	public static void convertTextureSize(L2DAvatarParts avatarParts) {

		// glTexImage2Dのためテクスチャサイズは、2のべき乗にしなければいけない
		nextTexture:
		for (int i =0 ; i < avatarParts.textures.length;i++ ) {
			Bitmap src = avatarParts.textures[i].src;

			// 比較的サイズの大きい方にあわせる
			int len = (src.getWidth() > src.getHeight()) ? src.getWidth() : src.getHeight(); // maxSize
			int texSize = -1;// 2のべき乗のサイズ
			int size = 2;
			int MAX_SIZE_COUNT = 12; // 4096 が限界
			for (int j = 0; j < MAX_SIZE_COUNT; j++) {
				// すでに2のべき乗の正方形なら変換しない
				if (src.getWidth() == size && src.getHeight() == size) {
					avatarParts.textures[i].texSize = src.getWidth();
					continue nextTexture;
				}
				if (len > size) {
					size *= 2;
				} else {
					texSize = size;
					break;
				}
			}
	
			// テクスチャサイズがMAX_SIZE_COUNTよりも超えましたという場合
			if(texSize <0 ){
				// This returns from the whole method, so textures after an oversized one are not
				// converted either.
				return ;
			}
			avatarParts.textures[i].texSize = texSize;
	
			// テクスチャに合わせて頂点情報を調整する
			setPartsTextureSize(avatarParts.partsData, i, 512, texSize);
	
			// テクスチャの伸張を行う
			int[] pixels = new int[texSize * texSize];
	
			// Using texSize as the row stride copies the source into the top-left corner; the rest
			// of the square stays 0, which is fully transparent in ARGB_8888.
			src.getPixels(pixels, 0, texSize, 0, 0, src.getWidth(), src.getHeight());
			Bitmap texture = Bitmap.createBitmap(texSize, texSize,
					Bitmap.Config.ARGB_8888);
			texture.setPixels(pixels, 0, texSize, 0, 0, texSize, texSize);
			
			avatarParts.textures[i].texture = texture;
		}
	}

	/**
	 * テクスチャサイズに合わせてUVをマッピングする。
	 * 
	 * @param parts
	 * @param textureNo only the draw data with this parts texture number
	 * @param srcTexSize
	 * @param dstTexSize
	 */
	private static void setPartsTextureSize(AvatarPartsItem parts , int textureNo, int srcTexSize, int dstTexSize) {

		ArrayList<IDrawData> drawList = parts.getDrawDataList();

		for (int i = 0 ; i < drawList.size() ; i ++) {
			// DrawDataがテクスチャでない場合にはなにもしない
			if (drawList.get(i).getType() != 2) {
				continue;
			}
			DDTexture dd = (DDTexture) drawList.get(i);
			if (dd.getTextureNo() != textureNo) {
				continue;
			}

			float[] map = dd.getUvMap();
			int pointCount = dd.getNumPoints();
			float scale = (float) srcTexSize / dstTexSize;
			for (int p = 0; p < pointCount; p++) {
				map[(p << 1)] *= scale;
				map[(p << 1) + 1] *= scale;
			}
		}
	}
	
	
	/**
	 * Partsの置き換えを行う
	 * @param partsID : 現在のIDを渡す
	 */
	public static void setAvatarParts(Live2DModelAndroid model , String partsID ,AvatarPartsItem parts){
		ModelImpl modelImpl = model.getModelImpl();
		ArrayList<PartsData> partsDataList = modelImpl.getPartsDataList();
		for(int i = 0 ; i < partsDataList.size() ; i ++){
			PartsData item = partsDataList.get(i);
			// パーツのIDが一致したら
			if(partsID.equals( item.getPartsID().toString())){
				parts.replacePartsData(item);
				return;
			}
		}
		UtDebug.error("一致するパーツが見つかりませんでした。");
	}
}
