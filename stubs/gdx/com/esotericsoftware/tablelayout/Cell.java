// Stand-in for TableLayout's com.esotericsoftware.tablelayout.Cell (as used by pre-0.9.6 libGDX): one widget's place in a Table, set by chained calls.
package com.esotericsoftware.tablelayout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

/** Paddings are kept as strings, as written; a padding set from a number is kept without a fraction when it has none ("6", not "6.0"). Alignment
 * bits: CENTER 1, TOP 2, BOTTOM 4, LEFT 8, RIGHT 16. */
public class Cell<C> {
	public static final int CENTER = 1;
	public static final int TOP = 2;
	public static final int BOTTOM = 4;
	public static final int LEFT = 8;
	public static final int RIGHT = 16;

	final Table table;
	C widget;
	// Read and written by Table's layout.
	public String name;
	public final int row;
	public Float minWidth, minHeight, prefWidth, prefHeight, maxWidth, maxHeight;
	public String padTop, padLeft, padBottom, padRight;
	public float spaceTop, spaceLeft, spaceBottom, spaceRight;
	public float fillX, fillY;
	public int expandX, expandY;
	public int align = CENTER;
	public int colspan = 1;
	public boolean ignore;
	public int widgetX, widgetY, widgetHeight;

	public Cell (Table table, C widget, int row) {
		this.table = table;
		this.widget = widget;
		this.row = row;
	}

	public C getWidget () {
		return widget;
	}

	/** Puts another actor in this cell, in the table in place of the old one. */
	public void setWidget (Object widget) {
		if (this.widget != null && ((Actor)this.widget).parent == table) table.removeActor((Actor)this.widget);
		this.widget = (C)widget;
		if (widget != null) table.addActor((Actor)widget);
		table.invalidate();
	}

	/** @return the name the widget was registered under in its table, or null. */
	public String getName () {
		return name;
	}

	/** @return the widget's x in the table at the last layout. */
	public int getWidgetX () {
		return widgetX;
	}

	/** @return the widget's y (from the bottom) in the table at the last layout. */
	public int getWidgetY () {
		return widgetY;
	}

	public int getWidgetHeight () {
		return widgetHeight;
	}

	public String getPadTop () {
		return padTop;
	}

	public String getPadLeft () {
		return padLeft;
	}

	public String getPadBottom () {
		return padBottom;
	}

	/** @return the padding as a number, 0 if unset. */
	public static float value (String pad) {
		return pad == null ? 0 : Float.parseFloat(pad);
	}

	private static String string (float value) {
		return value == (int)value ? Integer.toString((int)value) : Float.toString(value);
	}

	private Cell<C> changed () {
		table.invalidate();
		return this;
	}

	public Cell<C> pad (float pad) {
		return pad(pad, pad, pad, pad);
	}

	public Cell<C> pad (float top, float left, float bottom, float right) {
		padTop = string(top);
		padLeft = string(left);
		padBottom = string(bottom);
		padRight = string(right);
		return changed();
	}

	public Cell<C> padTop (float padTop) {
		this.padTop = string(padTop);
		return changed();
	}

	public Cell<C> padLeft (float padLeft) {
		this.padLeft = string(padLeft);
		return changed();
	}

	public Cell<C> padBottom (float padBottom) {
		this.padBottom = string(padBottom);
		return changed();
	}

	public Cell<C> padRight (float padRight) {
		this.padRight = string(padRight);
		return changed();
	}

	public Cell<C> padLeft (String padLeft) {
		this.padLeft = padLeft;
		return changed();
	}

	public Cell<C> padRight (String padRight) {
		this.padRight = padRight;
		return changed();
	}

	/** Space is kept between this cell and its neighbours, not at the table's edges. */
	public Cell<C> space (float space) {
		return space(space, space, space, space);
	}

	public Cell<C> space (float top, float left, float bottom, float right) {
		spaceTop = top;
		spaceLeft = left;
		spaceBottom = bottom;
		spaceRight = right;
		return changed();
	}

	public Cell<C> spaceRight (float spaceRight) {
		this.spaceRight = spaceRight;
		return changed();
	}

	public Cell<C> spaceBottom (float spaceBottom) {
		this.spaceBottom = spaceBottom;
		return changed();
	}

	/** Sets the minimum, preferred and maximum width. */
	public Cell<C> width (float width) {
		minWidth = prefWidth = maxWidth = width;
		return changed();
	}

	/** Sets the minimum, preferred and maximum height. */
	public Cell<C> height (float height) {
		minHeight = prefHeight = maxHeight = height;
		return changed();
	}

	public Cell<C> size (float width, float height) {
		width(width);
		return height(height);
	}

	public Cell<C> minWidth (float minWidth) {
		this.minWidth = minWidth;
		return changed();
	}

	public Cell<C> prefWidth (float prefWidth) {
		this.prefWidth = prefWidth;
		return changed();
	}

	public Cell<C> prefHeight (float prefHeight) {
		this.prefHeight = prefHeight;
		return changed();
	}

	public Cell<C> maxWidth (float maxWidth) {
		this.maxWidth = maxWidth;
		return changed();
	}

	public Cell<C> maxSize (float maxWidth, float maxHeight) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		return changed();
	}

	/** Gives the row and column the table's spare room. */
	public Cell<C> expand () {
		return expand(true, true);
	}

	public Cell<C> expand (boolean x, boolean y) {
		expandX = x ? 1 : 0;
		expandY = y ? 1 : 0;
		return changed();
	}

	public Cell<C> expandX () {
		expandX = 1;
		return changed();
	}

	public Cell<C> expandY () {
		expandY = 1;
		return changed();
	}

	/** Makes the widget as big as the cell. */
	public Cell<C> fill () {
		fillX = fillY = 1;
		return changed();
	}

	public Cell<C> fillX () {
		fillX = 1;
		return changed();
	}

	/** @param align where the widget sits in the cell: CENTER 1, TOP 2, BOTTOM 4, LEFT 8, RIGHT 16, or'ed */
	public Cell<C> align (int align) {
		this.align = align;
		return changed();
	}

	public Cell<C> center () {
		return align(CENTER);
	}

	/** Sets the vertical alignment to top, keeping the horizontal one. */
	public Cell<C> top () {
		return align((align & (LEFT | RIGHT)) | TOP);
	}

	public Cell<C> bottom () {
		return align((align & (LEFT | RIGHT)) | BOTTOM);
	}

	/** Sets the horizontal alignment to left, keeping the vertical one. */
	public Cell<C> left () {
		return align((align & (TOP | BOTTOM)) | LEFT);
	}

	public Cell<C> right () {
		return align((align & (TOP | BOTTOM)) | RIGHT);
	}

	public Cell<C> colspan (int colspan) {
		this.colspan = colspan;
		return changed();
	}

	/** An ignored cell takes no room; its widget is left where it is. */
	public Cell<C> ignore () {
		return ignore(true);
	}

	public Cell<C> ignore (boolean ignore) {
		this.ignore = ignore;
		return changed();
	}
}
