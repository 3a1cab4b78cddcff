// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.utils.Pool: keeps freed objects for reuse.
package com.badlogic.gdx.utils;

public abstract class Pool<T> {
	public final int max;
	private final Array<T> freeObjects;

	public Pool () {
		this(16, Integer.MAX_VALUE);
	}

	public Pool (int initialCapacity, int max) {
		freeObjects = new Array<T>(initialCapacity);
		this.max = max;
	}

	protected abstract T newObject ();

	/** A freed object if there is one, else a new one. */
	public T obtain () {
		synchronized (freeObjects) {
			return freeObjects.size == 0 ? newObject() : freeObjects.pop();
		}
	}

	/** Keeps the object for a later obtain, unless the pool already holds max objects. */
	public void free (T object) {
		if (object == null) throw new IllegalArgumentException("object cannot be null.");
		synchronized (freeObjects) {
			if (freeObjects.size < max) freeObjects.add(object);
		}
	}

	public void clear () {
		synchronized (freeObjects) {
			freeObjects.clear();
		}
	}
}
