// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.Layout: an actor that sizes and places its content.
package com.badlogic.gdx.scenes.scene2d;

public interface Layout {
	public void layout ();

	/** Marks this for layout at the next validate. */
	public void invalidate ();

	/** Invalidates this and each Layout ancestor. */
	public void invalidateHierarchy ();

	/** Lays out if invalid. */
	public void validate ();

	public float getPrefWidth ();

	public float getPrefHeight ();
}
