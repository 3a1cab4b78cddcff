package com.draviria.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Skips a field that hides a field of the same name in a superclass, so Gson keeps the
 * superclass one instead of failing on two JSON fields with one name.
 */
public class SuperclassExclusionStrategy implements ExclusionStrategy {

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		return false;
	}

	@Override
	public boolean shouldSkipField(FieldAttributes fieldAttributes) {
		String name = fieldAttributes.getName();
		for (Class<?> c = fieldAttributes.getDeclaringClass().getSuperclass(); c != null; c = c.getSuperclass()) {
			try {
				c.getDeclaredField(name);
				return true;
			} catch (NoSuchFieldException e) {
				// not declared at this level
			}
		}
		return false;
	}
}
