/*
 * Keeps a screen-sized off-screen framebuffer for a scratch-off effect. Textures are painted into
 * it with ordinary alpha blending, and drawPattern or removeAssetFromFBO later erase alpha
 * wherever their texture is opaque. Callers draw getFBORegion on screen and must call dispose to
 * free the GL resources.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;

public class ScratchImage 
{
	private FrameBuffer fbo = null;
	private TextureRegion fboRegion = null;
	SpriteBatch batch = null;
	private Matrix4 projectionMatrix = new Matrix4();
	private Texture scratchTexture;
	
	public ScratchImage(final Texture scratchTexture) {
		this.scratchTexture = scratchTexture;
		// The projection maps one unit to one screen pixel, and it is fixed at the screen size
		// when the object is built.
		projectionMatrix.setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		initializeScratchImage();
	}
	
	public void initializeScratchImage() 
	{
		if(fbo == null)
		{
			fbo = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
			fboRegion = new TextureRegion(fbo.getColorBufferTexture());
			// The region is flipped vertically because a framebuffer's colour texture is stored
			// bottom-up.
			fboRegion.flip(false, true);
		}
	}
	
	public void addAssetInFBO(final Texture texture, float textureX, float textureY)
	{
		// The SpriteBatch is created lazily on the first draw into the framebuffer, which is why
		// dispose checks it for null.
		if(batch == null)
			batch = new SpriteBatch();
		
		fbo.begin();
		batch.setProjectionMatrix(projectionMatrix);
		batch.begin();
		batch.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		batch.enableBlending();
		batch.draw(texture, textureX, textureY);
		batch.end();		
		fbo.end();
		
	}
	
	public void drawPattern(float textureX, float textureY) 
	{
		if(batch == null)
			batch = new SpriteBatch();
		
		fbo.begin();
		batch.setProjectionMatrix(projectionMatrix);
		batch.begin();
		
		// The source factor ZERO and the alpha-only colour mask leave the RGB values untouched and
		// set destination alpha to dstA*(1-srcA). For example, a fully opaque scratch pixel clears
		// alpha to 0, and a half-transparent one halves it.
		batch.setBlendFunction(GL10.GL_ZERO, GL10.GL_ONE_MINUS_SRC_ALPHA);
		batch.enableBlending();
		Gdx.gl.glColorMask(false, false, false, true);
		
		batch.draw(scratchTexture, textureX, textureY);
		// Flushing here makes the queued draw run while the alpha-only mask is still set. Without
		// it, the draw would run after the mask is restored and would overwrite colour too.
		batch.flush();
		
		Gdx.gl.glColorMask(true, true, true, true);
		batch.disableBlending();
		batch.end();		
		fbo.end();
		
	}
	
	/**
	 * Does the same alpha erase as drawPattern, but with the given texture at the given position
	 * instead of the scratch texture.
	 */
	public void removeAssetFromFBO(final Texture texture, float textureX, float textureY) 
	{
		if(batch == null)
			batch = new SpriteBatch();
		
		fbo.begin();
		batch.setProjectionMatrix(projectionMatrix);
		batch.begin();
		
		batch.setBlendFunction(GL10.GL_ZERO, GL10.GL_ONE_MINUS_SRC_ALPHA);
		batch.enableBlending();
		Gdx.gl.glColorMask(false, false, false, true);
		
		batch.draw(texture, textureX, textureY);
		batch.flush();
		
		Gdx.gl.glColorMask(true, true, true, true);
		batch.disableBlending();
		batch.end();		
		fbo.end();
		
	}
	
	public void dispose() 
	{
		if(batch != null){
			batch.dispose();
		}
		fbo.dispose();
	}
	
	public TextureRegion getFBORegion()
	{
		return fboRegion;
	}



}
