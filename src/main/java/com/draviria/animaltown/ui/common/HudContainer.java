/*
 * Lays out a set of containers in one padded row, sized to fit and anchored from two HUD config
 * values; an empty set deactivates it.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.Config;

import java.util.Set;

public class HudContainer extends Container {

	public HudContainer() {
		super();
	}
	
	public HudContainer(WidgetId name) {
		super(name);
	}

	public void refresh(Set<Container> widgets){
		this.clear();
		
		if(widgets.size() == 0){
			super.deactivate();
		}else{
			// Each widget adds its width plus 4 of left padding, and 4 more is added at the end:
			// widths 50 and 60 with heights 40 and 30 give width 122 and height 46.
			float widgetsWidth = 0;
			float maxHeight = 0;
			
			for(Container cont : widgets){
				widgetsWidth += cont.width + 4f;
				if(maxHeight < cont.height){
					maxHeight = cont.height;
				}
			}
			
			width = widgetsWidth + 4f;
			height = maxHeight +6f;
			x = Config.HUD_BOTTOM_WIDTH - width;
			y = Config.HUD_LEFT_HEIGHT - height;
			
			for(Container widget : widgets ){
				add(widget).padLeft(4).padTop(6);
			}
			
			super.activate();	
		}		
	}
}
