/*
 * A Container whose background follows its touch state, using three assets from ContainerStyle: up
 * when active, down while pressed, and deactive after a click. A click also makes the container
 * untouchable. setLock stops activateContainer from restoring the up look.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.assets.UiAsset;

public class FriendContainer extends Container{

	public ContainerGroup containerGroup;
	private ContainerStyle style;
	private boolean isLocked = false;

	public FriendContainer(ContainerStyle style, WidgetId widgetId) {
		super(style.up, widgetId);
		this.style = style;
	}
	
	public void activateContainer() {
		// A locked container keeps whatever background and touchability it already has.
		if(isLocked == true) {
			return;
		}
		
		UiAsset asset = style.up;
		setBackground(asset);
		touchable = true;
	}
	
	public void deactivateContainer() {
		UiAsset asset = style.deactive;
		setBackground(asset);
		touchable = false;  
	}

	public void fadeContainer() {
		UiAsset asset = style.down;
		setBackground(asset);
	}
	
	@Override
	public void click(final Actor button, float x, float y) {
		super.click(button, x, y);
		deactivateContainer();
		// Marks the layout invalid after the background change.
		this.invalidate();
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		boolean handler = super.touchDown(x, y, pointer);
		// The pressed look is shown only when the parent accepts the touch.
		if(handler){
			fadeContainer();
		}
		return handler;
	}
	
	@Override
	public void touchUp(float x, float y, int pointer) {
		// The up look is restored before the parent handles the release.
		activateContainer();
		super.touchUp(x, y, pointer);
	}
	
	public static class ContainerStyle{
		public UiAsset down;
		public UiAsset up;		
		public UiAsset deactive;
		
		public ContainerStyle() {			
		}
		
		public ContainerStyle(UiAsset up, UiAsset down, UiAsset deactive) {
			this.down = down;
			this.up = up;
			this.deactive = deactive;
		}
	}

	public ContainerStyle getStyle() {
		return style;
	}

	public void setLock(boolean isLocked){
		this.isLocked = isLocked;
	}
}
