/*
 * Pools Containers and calls refreshBeforeUse on each one handed out, whether newly made or
 * reused; subclasses create the new instances.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.utils.Pool;

public abstract class ContainerObjPool<T extends Container> extends Pool<T> {

	public ContainerObjPool(int initialCapacity, int max) {
		super(initialCapacity, max);
	}
	
	@Override
	public T obtain () {
		T container =  super.obtain();
		container.refreshBeforeUse();
		return container;
	}
	
	@Override
	public void free (T container) {
		super.free(container);
	}

	
}
