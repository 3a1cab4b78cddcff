package com.draviria.animaltown.ui.common;

import java.util.LinkedList;
import java.util.Queue;

public abstract class ItemPool<T> {

    private final Queue<T> freeObjects;
    public final int max;

    /**
     * Creates a pool with no maximum.
     */
    public ItemPool() {
            this(16, Integer.MAX_VALUE);
    }

    /**
     * Creates a pool with no maximum. The initial capacity is not used.
     */
    public ItemPool(int initialCapacity) {
            this(initialCapacity, Integer.MAX_VALUE);
    }

    /**
     * @param max
     *            The maximum number of free objects to store in this pool.
     */
    public ItemPool(int initialCapacity, int max) {
    		freeObjects = new LinkedList<T>();
            this.max = max;
    }

    public T obtain() {
		// poll takes from the head of the queue, so the object freed longest ago is reused first.
		return freeObjects.size() == 0 ? newObject() : freeObjects.poll();
    }

    protected abstract T newObject();

    /**
     * Puts the specified object in the pool, making it eligible to be returned by {@link #obtain()}.
     */
    public void free(T object) {
            if (object == null) throw new IllegalArgumentException("object cannot be null.");
            // Removing the object first keeps it from being queued twice if it is freed twice.
            freeObjects.remove(object);
            // When the pool is full, the oldest free object is dropped to make room.
            if (freeObjects.size() == max)
            	freeObjects.remove();
            freeObjects.add(object);
    }

    /** Removes all free objects from this pool. */
    public void clear() {
    		freeObjects.clear();
    }
    
    /**
     * Called when an item is taken into use, so obtain cannot hand it out again while it is shown.
     */
    public void releaseFromFreeObjects(T item){
    	freeObjects.remove(item);
    }
    
    public interface IPoolItem {
		public void refreshLayout();
		public void setParentContainer(Container container);
		public PoolItemWrapper getPoolItemWrapperObject();
	}
}
