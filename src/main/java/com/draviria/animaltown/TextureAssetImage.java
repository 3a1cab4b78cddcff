/*
 * Displays a texture asset as a scene2d Image while that asset may still be loading or may fail.
 * The asset field is the one requested, backedAsset is the loaded one actually drawn, and
 * fallbackAsset stands in until the requested one is ready. Each draw first runs checkBackedAsset,
 * which swaps to the requested asset once it has loaded, or to the fallback with periodic reloads
 * after a failure; it then advances sprite animation frames using the delta saved by act. Flipping
 * is applied only around the parent draw and is mirrored in the transparency hit test, so touches
 * on clear pixels are ignored.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.assets.UiAsset;

public class TextureAssetImage extends Image {
	protected GameAssetManager.TextureAsset backedAsset;
	protected boolean isFlipped = false;
	private boolean tryLoadingActualAsset = false;
	public boolean runAnimationInLoop = true;
	protected boolean isAnimation = false;
	public boolean isAnimating = false;
	
	private float offsetY = 0f; 
	private float offsetX = 0f; 
	
	 /**
	  * Retry interval for reloading a failed asset, compared against the summed act deltas.
	  */
	 protected final long ASSET_REFRESH_INTERVAL = 20;
	 /**
	  * Starts one above the interval so the first failure triggers a reload at once instead of
	  * waiting a full interval.
	  */
	 protected float timeSinceLastRefreshTry = ASSET_REFRESH_INTERVAL+1;
	 /**
	  * Saved in act because draw receives no delta, yet draw drives both the reload timing and the
	  * animation frames.
	  */
	 protected float lastActDelta = 0;
	private GameAssetManager.TextureAsset asset;
	private GameAssetManager.TextureAsset fallbackAsset;

	public TextureAssetImage(UiAsset uiasset) {
		this(uiasset.getAsset());
		// The UiAsset's own size overwrites the size the delegated constructor took from the
		// texture asset.
		this.width = uiasset.getWidth();
		this.height = uiasset.getHeight();
	}
	
	
	public TextureAssetImage(GameAssetManager.TextureAsset asset) {
		this(asset, null, false);
		this.width = asset.width;
		this.height = asset.height;
	}
	
	public TextureAssetImage(GameAssetManager.TextureAsset asset,GameAssetManager.TextureAsset fallbackAsset, boolean tryLoadingActualAsset) {
		this(asset, fallbackAsset, tryLoadingActualAsset,Scaling.stretch, 1,null);
	}
	
	public TextureAssetImage(GameAssetManager.TextureAsset asset,GameAssetManager.TextureAsset fallbackAsset, boolean tryLoadingActualAsset,Scaling scaling, int align, String name) {
		super(asset.getTextureRegion(), scaling, align, name);
		this.asset = asset;
		this.width = asset.width;
		this.height = this.asset.height;
		
		setBackedAsset(this.asset, true);
		this.fallbackAsset = fallbackAsset;
		this.tryLoadingActualAsset = tryLoadingActualAsset;
	}
	
	public TextureAssetImage(GameAssetManager.TextureAsset asset,GameAssetManager.TextureAsset fallbackAsset, boolean tryLoadingActualAsset,Scaling scaling, int align, String name,boolean setBackedAssetVal) {
		super(asset.getTextureRegion(), scaling, align, name);
		this.asset = asset;
		this.width = asset.width;
		this.height = this.asset.height;
		
		setBackedAsset(this.asset, setBackedAssetVal);
		this.fallbackAsset = fallbackAsset;
		this.tryLoadingActualAsset = tryLoadingActualAsset;
	}
	
	@Override
	public boolean touchDown (float x, float y, int pointer) {
		if(super.touchDown(x, y, pointer)) {
			// The touch is accepted only when the parent accepts it and the pixel under it is not
			// transparent.
			return !isTransparent((int)x, (int)y);
		} else {
			return false;
		}
	}
	
	protected boolean isTransparent(int x, int y) {
        if(backedAsset != null) {
        	if(isFlipped) {
        		// The image is drawn mirrored, so x is mirrored too: with width 100, a touch at x
        		// 30 tests pixel 70.
        		return backedAsset.isTransparent(backedAsset.getWidth() - x, y);
        	} else {
        		return backedAsset.isTransparent(x, y);
        	}
        } else {
        	return false;
        }
    }
	
	public void resume() {
		// Edit mode keeps animations stopped.
		isAnimating = KiwiGame.gameStage.editMode ? false : true;
	}
	
	public void pause() {
		isAnimating = false;
	}
	
    public void playAnimation() {
    	
    }
	
	/**
	 * Returns true only when the backed asset actually changes. It returns false when the flag is
	 * off, the asset is null or already backed, or it has not loaded yet; in that last case
	 * checkBackedAsset tries again on a later draw.
	 */
	protected boolean setBackedAsset(GameAssetManager.TextureAsset setAsset, boolean setBackedAssetVal) {
		if(!setBackedAssetVal) {
			return false;
		}
		if(setAsset != null && backedAsset != setAsset) {
			if(setAsset.isLoaded()) {
				this.backedAsset = setAsset;
				isAnimation = backedAsset instanceof SpriteAsset;
				if(isAnimation) {
					// Sprite animations use a different alignment from static images.
					setAlign(8);
				}
				isAnimating = isAnimation;
				loadAsset();
				return true;
			}
		}
		return false;
	}
	
	public void delete() {
        this.remove();
    }
	
	public void setAsset(GameAssetManager.TextureAsset asset) {
		// Only records the requested asset; draw switches backedAsset to it once it has loaded.
		if(!this.asset.equals(asset)) {
			this.asset = asset;
		}
	}
	
	public void setAsset(GameAssetManager.TextureAsset asset, GameAssetManager.TextureAsset fallbackAsset) {
		this.asset = asset;
		this.fallbackAsset = fallbackAsset;
		// The fallback is bound first, so the requested asset replaces it right away when it is
		// already loaded, and the fallback stays visible otherwise.
		setBackedAsset(this.fallbackAsset, true);
		setBackedAsset(this.asset, true);
	}
	
	public void loadAsset() {
		// Requires a non-null backedAsset; copies its region and size onto the image.
		setRegion(backedAsset.getTextureRegion());
		this.width = backedAsset.getWidth();
		this.height = backedAsset.getHeight();
		super.validate();
        offsetY = 0;
	}

	@Override
	public void act(float delta) {
		lastActDelta = delta;
		super.act(delta);
	}
	
	private void setAnimationRegion(float delta) {
		if(isAnimation && isAnimating) {
			SpriteAsset sprAsset = (SpriteAsset)backedAsset;
			// Frames advance during draw, so this uses the delta from the last act.
			TextureAtlas.AtlasRegion region = (TextureAtlas.AtlasRegion)sprAsset.getNextFrame(delta,runAnimationInLoop);
			if(region != null) {
				//TODO if packedHeight and packedWidth is used we need to handle various other parameters also like rotate etc.
				offsetY = (region.originalHeight-region.offsetY-region.packedHeight);
				// When flipped, the trimmed margin on the other side applies: originalWidth 80,
				// offsetX 5 and packedWidth 50 give 25 when flipped and 5 otherwise.
				offsetX = (isFlipped ? region.originalWidth - region.offsetX - region.packedWidth : region.offsetX);
				height = region.packedHeight;
				this.setRegion(region);
			}
		}
	}
	

	
	public void checkBackedAsset(float delta) {
		// On failure, whatever is currently shown becomes the fallback, so retrying the load does
		// not blank the image.
		if(this.asset.hasFailed()) {
			if(backedAsset != null) {
				this.fallbackAsset = backedAsset;
			}
			if(backedAsset == fallbackAsset) {
				if(tryLoadingActualAsset) {
					// Reloads at most once per interval: time accumulates from act deltas and
					// resets to zero after each reload.
					if(timeSinceLastRefreshTry > ASSET_REFRESH_INTERVAL) {
						asset.reload();
						timeSinceLastRefreshTry = 0.f;
					} else {
						timeSinceLastRefreshTry = timeSinceLastRefreshTry + delta;
					}
				} 
			} else if(fallbackAsset != null) {
				// Reached when nothing is backed yet; the switch takes effect only once the
				// fallback is loaded.
				setBackedAsset(fallbackAsset, true);
			}
		} else if( backedAsset != asset){
			// Also handles a new asset set through setAsset, which is switched in once it has
			// loaded.
			setBackedAsset(asset, true);
		}
		
	}

	public boolean shouldDraw() {
		// In a neighbor village, images still showing their fallback are not drawn.
		if(KiwiGame.isNeighborVillage && backedAsset == fallbackAsset) {
			return false;
		} else {
			return true;
		}
	}
	
    public boolean isLoaded() {
		if(backedAsset == null) {
			return false;
		} else {
			return backedAsset.isLoaded();
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		checkBackedAsset(lastActDelta);
		boolean isFlippedTemp = isFlipped;
		if(backedAsset != null && backedAsset.isLoaded()) {
			if(!shouldDraw()) {
				return;
			}
			setAnimationRegion(lastActDelta);
			TextureRegion textureRegion = getRegion();
			if(textureRegion != null) {
				textureRegion.getTexture();
				this.validate();
				// Position and region are changed only for the parent draw and then restored, so
				// layout, hit testing and other users of the shared region see unshifted,
				// unflipped values.
				this.y += offsetY;
				this.x += offsetX;
				// Both flip calls use the same snapshot so the shared region returns to its
				// original orientation.
				textureRegion.flip(isFlippedTemp, false);
				super.draw(batch, parentAlpha);
				textureRegion.flip(isFlippedTemp, false);
				this.x -= offsetX;
				this.y -= offsetY;
			} else {
				// With no region set, it is rebound from backedAsset.
				loadAsset();
			}
		}
	}
	
	public void fade() {
		// Fades to half opacity over 0.05.
		this.action(FadeTo.$(0.5f, 0.05f));
	}
	
	public void fadeIn() {
		this.action(FadeIn.$(0.05f));
	}
	
	public void unLoad() {
		// A later draw can bind the requested asset or the fallback again through checkBackedAsset
		// once either has loaded.
		backedAsset = null;
		setRegion(null);
		
	}
	
	public void flip() {
		isFlipped = !isFlipped;
	}
	
	public GameAssetManager.TextureAsset getAsset() {
		return asset;
	}

	public GameAssetManager.TextureAsset getBackedAsset() {
		return backedAsset;
	}
	
	public boolean isFallBackAssetActive() {
		// Also true when both are null.
		return backedAsset == fallbackAsset;
	}
}
