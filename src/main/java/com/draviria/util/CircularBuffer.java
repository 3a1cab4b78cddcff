/*
 * Ring buffer of the latest items: add overwrites the oldest slot once full and advances start,
 * and toList copies them oldest first.
 */
package com.draviria.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last capacity items added; older ones are dropped.
 */
public class CircularBuffer<T> {
	private final Object[] items;
	private int start = 0;
	private int size = 0;

	public CircularBuffer(int capacity) {
		items = new Object[capacity];
	}

	public synchronized void add(T item) {
		if (items.length == 0)
			return;
		// Capacity 3, start 1, size 3: this writes slot (1+3)%3 = 1, the oldest item, and start
		// then becomes 2.
		items[(start + size) % items.length] = item;
		if (size < items.length)
			size++;
		else
			start = (start + 1) % items.length;
	}

	/** Oldest first. */
	@SuppressWarnings("unchecked")
	public synchronized List<T> toList() {
		List<T> list = new ArrayList<T>(size);
		for (int i = 0; i < size; i++)
			list.add((T) items[(start + i) % items.length]);
		return list;
	}
}
