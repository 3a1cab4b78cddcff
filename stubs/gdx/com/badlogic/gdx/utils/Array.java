// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.utils.Array: an ordered, resizable array.
package com.badlogic.gdx.utils;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * This stub has no ordered flag, so removeIndex always shifts later items down, while libGDX lets
 * an unordered array move the last item into the gap.
 */
public class Array<T> implements Iterable<T> {
	public T[] items;
	public int size;

	public Array () {
		this(16);
	}

	@SuppressWarnings("unchecked")
	public Array (int capacity) {
		items = (T[])new Object[capacity];
	}

	public Array (Array<? extends T> array) {
		this(Math.max(16, array.size));
		size = array.size;
		System.arraycopy(array.items, 0, items, 0, size);
	}

	public void add (T value) {
		if (size == items.length) resize(Math.max(8, (int)(size * 1.75f)));
		items[size++] = value;
	}

	public T get (int index) {
		if (index >= size) throw new IndexOutOfBoundsException(String.valueOf(index));
		return items[index];
	}

	public T removeIndex (int index) {
		if (index >= size) throw new IndexOutOfBoundsException(String.valueOf(index));
		T value = items[index];
		size--;
		System.arraycopy(items, index + 1, items, index, size - index);
		items[size] = null;
		return value;
	}

	public T pop () {
		T item = items[--size];
		items[size] = null;
		return item;
	}

	public void clear () {
		for (int i = 0; i < size; i++)
			items[i] = null;
		size = 0;
	}

	@SuppressWarnings("unchecked")
	private void resize (int newSize) {
		T[] newItems = (T[])new Object[newSize];
		System.arraycopy(items, 0, newItems, 0, Math.min(size, newSize));
		items = newItems;
	}

	/** A new iterator each call, so nested and concurrent loops don't disturb each other. */
	public Iterator<T> iterator () {
		// libGDX's Array hands back one reused iterator instead.
		return new Iterator<T>() {
			int index;

			public boolean hasNext () {
				return index < size;
			}

			public T next () {
				if (index >= size) throw new NoSuchElementException(String.valueOf(index));
				return items[index++];
			}

			public void remove () {
				removeIndex(--index);
			}
		};
	}
}
