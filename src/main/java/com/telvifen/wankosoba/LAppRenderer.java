/*
 * Drives OpenGL ES rendering for the Live2D scene through GLSurfaceView callbacks.
 * onSurfaceChanged sets the viewport and an orthographic projection from the manager's view
 * matrix, sets the clear colour and makes an offscreen framebuffer. onDrawFrame only draws with a
 * GL10 it has seen on an earlier call. The first call with a new GL10 just records it. Drawn
 * frames update the manager, apply any pending view-mode shift, draw a background that follows
 * tilt, then update and draw each ready model. The background image is loaded lazily on the first
 * model draw after the surface is created.
 */
package com.telvifen.wankosoba;

import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.evvetix.live2d.L2DViewMatrix;
import jp.evvetix.utils.android.FileManager;
import jp.evvetix.utils.android.OffscreenImage;
import jp.evvetix.utils.android.SimpleImage;

public class LAppRenderer implements GLSurfaceView.Renderer {
	
	public static final String TAG = "LAppRenderer";
	
	/**
	 * Set when the surface is created and cleared once the background has been loaded on the first
	 * model draw.
	 */
	private boolean glFlag = false;
	public float accelX = 0.0f;
	public float accelY = 0.0f;
	public float accelZ = 0.0f;
    
	private LAppLive2DManager delegate;
	
	// 画像
	private SimpleImage bg;
	
	
    public LAppRenderer( LAppLive2DManager live2DMgr ) {
        super();
        this.delegate = live2DMgr;
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
    	// GLは初期化中
    	this.glFlag = true;
    }

    // onSurfaceCreated後に一回呼ばれる
    // Resumeされたときにも呼ばれる
    @Override
    public void onSurfaceChanged(GL10 gl10 , int width, int height) {
    	this.delegate.onSurfaceChanged(gl10, width, height);
    	
		// OpenGL ESの設定
		gl10.glViewport(0, 0, width, height);
		gl10.glMatrixMode(GL10.GL_PROJECTION);// コマンドの適用対象を設定（ここでは射影-スクリーン変換の意）
		gl10.glLoadIdentity();// 単位行列を適用

		L2DViewMatrix projMtx = this.delegate.getViewMatrix();
		// Uses the view matrix's screen bounds, so one projection unit matches one view-matrix
		// unit.
		gl10.glOrthof(projMtx.getScreenLeft(), projMtx.getScreenRight(), projMtx.getScreenBottom(), projMtx.getScreenTop(), 0.5f, -0.5f);// デバイスに表示される最大サイズを設定
		
		gl10.glMatrixMode(GL10.GL_MODELVIEW);
   		gl10.glLoadIdentity();// 単位行列を適用
   		
		// Opaque clear colour, with alpha 1.
		gl10.glClearColor( 0.9961f, 0.8431f, 0.4196f, 1f );

		// Sized to the new surface, so it is made again on each surface change or resume.
		OffscreenImage.createFrameBuffer( gl10, width, height, 0 );
	}
 
    // 繰り返し呼ばれる
    public void onDrawFrame(GL10 gl10) {
    	// このプログラムでは一つのgl10でレンダリングされるようにする。
    	gl10.glClear(GL10.GL_COLOR_BUFFER_BIT|GL10.GL_DEPTH_BUFFER_BIT);
    	
    	// Example: when lastGl is null the else branch stores gl10 and that frame shows only the
    	// cleared colour. Drawing starts on the next call with the same gl10.
    	if( this.lastGl == gl10 ) {
    		this.delegate.update(gl10);
	 		
	 		//************** rendering **************//
	 		gl10.glMatrixMode(GL10.GL_MODELVIEW);
	 		gl10.glLoadIdentity();
	 		gl10.glDisable(GL10.GL_DEPTH_TEST);
	 		gl10.glDisable(GL10.GL_CULL_FACE);
	 		gl10.glEnable(GL10.GL_BLEND);
	 		// Premultiplied-alpha blending: the source colour is added whole and the destination
	 		// is scaled by one minus the source alpha.
	 		gl10.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	 		gl10.glEnable(GL10.GL_TEXTURE_2D);
	 		gl10.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	 		gl10.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	 		gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	 		
	 		// Paired with the glPopMatrix after the model loop, so the view matrix does not carry
	 		// into the next frame.
	 		gl10.glPushMatrix();
	 		
	 		L2DViewMatrix vMtx = this.delegate.getViewMatrix();
	 		// The flag is consumed here, so each request shifts the view once. adjustTranslate is
	 		// relative, so repeated TOP or TOUCH requests add up.
	 		if( Setting.flgChangeViewMatrix ) {
	 			Setting.flgChangeViewMatrix = false;
		    	switch( Setting.viewMode ) {
		    	case Setting.VIEW_MODE_TOP:
		    		vMtx.adjustTranslate( -0.2f, 0 );
		    		break;
		    	case Setting.VIEW_MODE_TOUCH:
		    		vMtx.adjustTranslate( 0.2f, 0 );
		    		break;
		    	case Setting.VIEW_MODE_GAME:
		    		vMtx.translate( 0.0f, 0.0f );
		    		vMtx.scale( 1.0f, 1.0f ); 
		    		break;
		    	}
	 		}
	 		gl10.glMultMatrixf( vMtx.getArray(), 0);
	 		
	 		if( bg != null ) {
	 			gl10.glPushMatrix();
	 			
	 			// Tilt scales: with accelX 2 and accelY 2 the background moves by -0.5 in x and
	 			// 0.2 in y.
	 			final float SCALE_X    = 0.25f;
				final float SCALE_Y    = 0.10f;
				
	 			// In VIEW_MODE_GAME the background follows tilt only in STATE_INIT, STATE_WAIT_FOR_START,
	 			// STATE_NONE and STATE_HOW_TO_PLAY. Other modes always follow it.
	 			if( Setting.viewMode == Setting.VIEW_MODE_GAME ) {
		 			// In any other game state the background stays fixed.
		 			switch( Setting.gameCurrentState ) {
			    	case Setting.STATE_INIT:
			    	case Setting.STATE_WAIT_FOR_START:
			    	case Setting.STATE_NONE:
			    	case Setting.STATE_HOW_TO_PLAY:
			 			gl10.glTranslatef( -SCALE_X * Setting.accelX, SCALE_Y * Setting.accelY, 0.0f );// 向きが反転している
					break;
				}	
	 			}else{
			 			gl10.glTranslatef( -SCALE_X * Setting.accelX, SCALE_Y * Setting.accelY, 0.0f );// 向きが反転している
	 			}
	 			
	 			this.bg.draw(gl10);
		 		gl10.glPopMatrix();
	 		}
     	
    		for( int i = 0; i < this.delegate.getModelNum(); ++i ) {
    			LAppModel live2DModel = this.delegate.getModel(i);
    			
    			// Skips models still loading or updating, so they are neither updated nor drawn
    			// this frame.
    			if( ! live2DModel.isInitialized() || live2DModel.isUpdating() ) continue;
    			
    			live2DModel.update();
	    		live2DModel.draw(gl10);// 実際の描画を行う
	    		
	    		// If no model is ever ready, the background is never loaded.
	    		if(this.glFlag) {
	    			// 初期化後、最初のモデル描画時に背景を読み込む
	    			setupBackground(gl10);
		     		this.glFlag = false;
	    		}
    		}
	    	
    		gl10.glPopMatrix();
    	}
    	else {
    		Log.d("live2d", String.format("##### this : %08X , GL : %08X" , this.hashCode(), gl10.hashCode()));
    		this.lastGl = gl10;
    	}
    }
    
    /**
     * The GL10 seen on the previous call, used by the draw check in onDrawFrame.
     */
    GL10 lastGl = null;
    
    /**
     * Stores sensor values in this instance only. The background offset reads Setting.accelX and
     * Setting.accelY instead.
     */
    public void setAccel( float x, float y, float z ){
    	// センサーの値
    	this.accelX = x;
    	this.accelY = y;
    	this.accelZ = z;
    }    
    
    /**
     * 背景の画像を設定する。
     */
    private void setupBackground( GL10 glSurface ){
    	// On IOException the stack trace is printed and bg is left unset, so no background is
    	// drawn. The stream is closed either way.
    	InputStream in = null;
       	try {
    		in = FileManager.open( "image/bg_ashiato_512.png" );
    		this.bg = new SimpleImage( glSurface, in );

    		float r = 2;
    		// A square from -2 to 2 on both axes, centred on the origin.
    		this.bg.setDrawRect( -r, r, -r, r );

    		// Maps the whole texture onto that square.
    		this.bg.setUVRect( 0, 1, 0, 1 );

    	}
    	catch( IOException e ){
    		e.printStackTrace();
    	}
    	finally {
    		try {
    			if( in != null ) in.close();
    		}
    		catch( IOException e ){
    		}
    	}
    }
    
    
}
