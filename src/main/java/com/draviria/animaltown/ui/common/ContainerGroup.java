/*
 * Gathers FriendContainers under one click listener: each one added gets this group as its
 * listener. Every click first calls activateContainer on all members, then passes the widget id to
 * an optional outer listener.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.utils.Array;

import java.util.List;

public class ContainerGroup implements IClickListener {
	private IClickListener listener;
	public final Array<FriendContainer> containerList;

	public void focus(){}
	
	public void unfocus() {}

	/**
	 * Leaves the outer listener null, so clicks only activate the containers.
	 */
	public ContainerGroup(List<FriendContainer> buttons) {
		containerList = new Array<FriendContainer>();
		for(FriendContainer button : buttons){
			button.setListener(this);
			containerList.add(button);
		}
	}

	public ContainerGroup(FriendContainer... buttons) {
		this(null, buttons);
	}
	
	public ContainerGroup(IClickListener listener, FriendContainer...  buttons) {
		containerList = new Array<FriendContainer>();
		this.listener = listener;
		add(buttons);
	}

    /**
     * Throws IllegalArgumentException for a null array or a null entry.
     */
    public void add(FriendContainer... buttons) {
        if (buttons == null) throw new IllegalArgumentException("buttons cannot be null.");
        for (FriendContainer button : buttons)
            add(button);
    }

    /** Adds the specified button. */
    public void add(FriendContainer button) {
        if (button == null) throw new IllegalArgumentException("button cannot be null.");
        button.setListener(this);
        containerList.add(button);
    }

	public void click(WidgetId widgetId) {
		initializeAllContainers();
		if(listener != null){
			listener.click(widgetId);
		}
	}

	public void initializeAllContainers() {
		for(FriendContainer panel : containerList){
			panel.activateContainer();
		}
	}

}
