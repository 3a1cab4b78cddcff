// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table: a group that lays its children out in rows of cells.
package com.badlogic.gdx.scenes.scene2d.ui.tablelayout;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Layout;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.esotericsoftware.tablelayout.Cell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Cells are laid out from their widgets' preferred sizes plus padding and spacing; spare room goes to expanding columns and rows, and
 * the grid is aligned in the table when nothing expands. A table that has no size yet takes its preferred size when laid out. With a
 * ClickListener the table is clickable: a touch down inside presses it and a touch up still inside clicks it. */
public class Table extends WidgetGroup {
	public boolean isPressed;
	private final List<Cell> cells = new ArrayList<Cell>();
	private final Map<String, Actor> names = new HashMap<String, Actor>();
	private int row;
	private Float tableWidth, tableHeight;
	private float padTop, padLeft, padBottom, padRight;
	private int align = Cell.CENTER;
	private NinePatch background;
	private ClickListener listener;
	private float[] prefColumnWidth = new float[0], prefRowHeight = new float[0];
	private float[] columnWidth = new float[0], rowHeight = new float[0];
	private float gridX, gridTop;

	public Table () {
		super();
	}

	public Table (String name) {
		super(name);
	}

	/** Adds actor to the table in a new cell at the end of the current row. */
	public Cell add (Actor actor) {
		Cell cell = new Cell(this, actor, row);
		for (Map.Entry<String, Actor> entry : names.entrySet())
			if (actor != null && entry.getValue() == actor) cell.name = entry.getKey();
		cells.add(cell);
		if (actor != null) addActor(actor);
		invalidateHierarchy();
		return cell;
	}

	/** Adds an empty cell. */
	public Cell add () {
		return add(null);
	}

	/** Ends the current row; later cells go in a new one. */
	public void row () {
		if (cells.size() > 0 && cells.get(cells.size() - 1).row == row) row++;
	}

	/** Names actor so getWidget(name) and getCell(name) find it and its cell reports the name. */
	public Actor register (String name, Actor actor) {
		names.put(name, actor);
		Cell cell = getCell(actor);
		if (cell != null) cell.name = name;
		return actor;
	}

	/** A registered name first, else a descendant actor of that name. */
	public Actor getWidget (String name) {
		Actor actor = names.get(name);
		return actor != null ? actor : findActor(name);
	}

	public Cell getCell (String name) {
		Actor actor = getWidget(name);
		return actor == null ? null : getCell(actor);
	}

	public Cell getCell (Actor actor) {
		for (int i = 0; i < cells.size(); i++)
			if (cells.get(i).getWidget() == actor) return cells.get(i);
		return null;
	}

	/** @return the cells in the order they were added. */
	public List<Cell> getCells () {
		return cells;
	}

	public List<Cell> getAllCells () {
		return cells;
	}

	/** @return the row (0 at the top) at y in the table at the last layout, or the number of rows if y is below them. */
	public int getRow (float y) {
		validate();
		float top = gridTop;
		for (int r = 0; r < rowHeight.length; r++) {
			top -= rowHeight[r];
			if (y >= top) return r;
		}
		return rowHeight.length;
	}

	public void clear () {
		super.clear();
		cells.clear();
		names.clear();
		row = 0;
		invalidateHierarchy();
	}

	/** Sets the width the table asks for. */
	public Table width (int width) {
		tableWidth = (float)width;
		invalidateHierarchy();
		return this;
	}

	public Table height (int height) {
		tableHeight = (float)height;
		invalidateHierarchy();
		return this;
	}

	public Table size (int width, int height) {
		width(width);
		return height(height);
	}

	public Table padTop (int padTop) {
		this.padTop = padTop;
		invalidateHierarchy();
		return this;
	}

	public Table padLeft (int padLeft) {
		this.padLeft = padLeft;
		invalidateHierarchy();
		return this;
	}

	public Table padBottom (int padBottom) {
		this.padBottom = padBottom;
		invalidateHierarchy();
		return this;
	}

	public Table padRight (int padRight) {
		this.padRight = padRight;
		invalidateHierarchy();
		return this;
	}

	/** @param align where the cells sit in the table when they don't fill it: CENTER 1, TOP 2, BOTTOM 4, LEFT 8, RIGHT 16, or'ed */
	public Table align (int align) {
		this.align = align;
		invalidate();
		return this;
	}

	public Table top () {
		return align((align & (Cell.LEFT | Cell.RIGHT)) | Cell.TOP);
	}

	public Table left () {
		return align((align & (Cell.TOP | Cell.BOTTOM)) | Cell.LEFT);
	}

	public void setBackground (NinePatch background) {
		this.background = background;
		invalidateHierarchy();
	}

	public NinePatch getBackgroundPatch () {
		return background;
	}

	public void setClickListener (ClickListener listener) {
		this.listener = listener;
	}

	public void draw (SpriteBatch batch, float parentAlpha) {
		validate();
		if (background != null) background.draw(batch, x, y, width, height);
		super.draw(batch, parentAlpha);
	}

	/** Debug lines are not drawn: the stand-in draws no pixels. */
	public static void drawDebug (Stage stage) {
	}

	/** A clickable table takes a touch inside it that no child takes (a picture on it takes none). */
	public boolean touchDown (float x, float y, int pointer) {
		if (super.touchDown(x, y, pointer)) return true;
		if (listener == null || x < 0 || y < 0 || x >= width || y >= height) return false;
		isPressed = true;
		return true;
	}

	public void touchUp (float x, float y, int pointer) {
		if (!isPressed) return;
		if (x >= 0 && y >= 0 && x < width && y < height) click(x, y);
		isPressed = false;
	}

	/** Tells the click listener, if any. */
	public void click (float x, float y) {
		if (listener != null) listener.click(this, x, y);
	}

	public float getPrefWidth () {
		if (tableWidth != null) return tableWidth;
		computeGrid();
		return Math.max(sum(prefColumnWidth, 0, prefColumnWidth.length) + padLeft + padRight, getPatchWidth(background));
	}

	public float getPrefHeight () {
		if (tableHeight != null) return tableHeight;
		computeGrid();
		return Math.max(sum(prefRowHeight, 0, prefRowHeight.length) + padTop + padBottom, getPatchHeight(background));
	}

	private static float sum (float[] values, int start, int end) {
		float sum = 0;
		for (int i = start; i < end && i < values.length; i++)
			sum += values[i];
		return sum;
	}

	protected static float getPatchWidth (NinePatch patch) {
		return patch == null ? 0 : patch.getTotalWidth();
	}

	protected static float getPatchHeight (NinePatch patch) {
		return patch == null ? 0 : patch.getTotalHeight();
	}

	private float prefWidth (Cell cell) {
		Actor actor = (Actor)cell.getWidget();
		float width = cell.prefWidth != null ? cell.prefWidth : actor == null ? 0 : actor instanceof Layout ? ((Layout)actor).getPrefWidth() : actor.width;
		if (cell.minWidth != null) width = Math.max(width, cell.minWidth);
		if (cell.maxWidth != null) width = Math.min(width, cell.maxWidth);
		return width;
	}

	private float prefHeight (Cell cell) {
		Actor actor = (Actor)cell.getWidget();
		float height = cell.prefHeight != null ? cell.prefHeight : actor == null ? 0 : actor instanceof Layout ? ((Layout)actor).getPrefHeight() : actor.height;
		if (cell.minHeight != null) height = Math.max(height, cell.minHeight);
		if (cell.maxHeight != null) height = Math.min(height, cell.maxHeight);
		return height;
	}

	/** Cells that take room, each with its column; rows are renumbered without gaps. */
	private List<int[]> placeCells () {
		List<int[]> places = new ArrayList<int[]>();
		int r = -1, lastRow = -1, column = 0;
		for (int i = 0; i < cells.size(); i++) {
			Cell cell = cells.get(i);
			if (cell.ignore) continue;
			if (cell.row != lastRow) {
				lastRow = cell.row;
				r++;
				column = 0;
			}
			places.add(new int[] {i, r, column});
			column += Math.max(1, cell.colspan);
		}
		return places;
	}

	/** Sets the preferred column widths and row heights, each with the cells' padding and spacing. */
	private void computeGrid () {
		List<int[]> places = placeCells();
		int columns = 0, rows = 0;
		for (int[] place : places) {
			columns = Math.max(columns, place[2] + Math.max(1, cells.get(place[0]).colspan));
			rows = place[1] + 1;
		}
		prefColumnWidth = new float[columns];
		prefRowHeight = new float[rows];
		// Single-column cells first, so wider cells only add what their columns lack.
		for (int pass = 0; pass < 2; pass++) {
			for (int[] place : places) {
				Cell cell = cells.get(place[0]);
				int span = Math.max(1, cell.colspan);
				if ((span == 1) != (pass == 0)) continue;
				float width = prefWidth(cell) + Cell.value(cell.padLeft) + Cell.value(cell.padRight);
				if (place[2] > 0) width += cell.spaceLeft;
				if (place[2] + span < columns) width += cell.spaceRight;
				float have = sum(prefColumnWidth, place[2], place[2] + span);
				if (width > have) for (int c = place[2]; c < place[2] + span; c++)
					prefColumnWidth[c] += (width - have) / span;
				float height = prefHeight(cell) + Cell.value(cell.padTop) + Cell.value(cell.padBottom);
				if (place[1] > 0) height += cell.spaceTop;
				if (place[1] < rows - 1) height += cell.spaceBottom;
				prefRowHeight[place[1]] = Math.max(prefRowHeight[place[1]], height);
			}
		}
	}

	public void layout () {
		if (width == 0 && height == 0) {
			width = getPrefWidth();
			height = getPrefHeight();
		}
		computeGrid();
		columnWidth = prefColumnWidth.clone();
		rowHeight = prefRowHeight.clone();
		List<int[]> places = placeCells();
		int columns = columnWidth.length, rows = rowHeight.length;
		int[] expandColumn = new int[columns], expandRow = new int[rows];
		for (int[] place : places) {
			Cell cell = cells.get(place[0]);
			int span = Math.max(1, cell.colspan);
			if (span == 1) expandColumn[place[2]] = Math.max(expandColumn[place[2]], cell.expandX);
			expandRow[place[1]] = Math.max(expandRow[place[1]], cell.expandY);
		}
		for (int[] place : places) {
			Cell cell = cells.get(place[0]);
			int span = Math.max(1, cell.colspan);
			if (span == 1 || cell.expandX == 0) continue;
			boolean expands = false;
			for (int c = place[2]; c < place[2] + span; c++)
				expands |= expandColumn[c] > 0;
			if (!expands) for (int c = place[2]; c < place[2] + span; c++)
				expandColumn[c] = cell.expandX;
		}
		float spareWidth = width - padLeft - padRight - sum(columnWidth, 0, columns);
		float spareHeight = height - padTop - padBottom - sum(rowHeight, 0, rows);
		spareWidth = share(columnWidth, expandColumn, spareWidth);
		spareHeight = share(rowHeight, expandRow, spareHeight);
		gridX = padLeft;
		if ((align & Cell.RIGHT) != 0)
			gridX += spareWidth;
		else if ((align & Cell.LEFT) == 0) gridX += spareWidth / 2;
		gridTop = height - padTop;
		if ((align & Cell.BOTTOM) != 0)
			gridTop -= spareHeight;
		else if ((align & Cell.TOP) == 0) gridTop -= spareHeight / 2;

		for (int[] place : places) {
			Cell cell = cells.get(place[0]);
			int span = Math.max(1, cell.colspan);
			float padLeft = Cell.value(cell.padLeft), padRight = Cell.value(cell.padRight);
			float padTop = Cell.value(cell.padTop), padBottom = Cell.value(cell.padBottom);
			if (place[2] > 0) padLeft += cell.spaceLeft;
			if (place[2] + span < columns) padRight += cell.spaceRight;
			if (place[1] > 0) padTop += cell.spaceTop;
			if (place[1] < rows - 1) padBottom += cell.spaceBottom;
			float cellX = gridX + sum(columnWidth, 0, place[2]) + padLeft;
			float cellTop = gridTop - sum(rowHeight, 0, place[1]) - padTop;
			float cellWidth = sum(columnWidth, place[2], place[2] + span) - padLeft - padRight;
			float cellHeight = rowHeight[place[1]] - padTop - padBottom;
			float widgetWidth = cell.fillX > 0 ? cellWidth * cell.fillX : Math.min(prefWidth(cell), cellWidth);
			float widgetHeight = cell.fillY > 0 ? cellHeight * cell.fillY : Math.min(prefHeight(cell), cellHeight);
			if (cell.minWidth != null) widgetWidth = Math.max(widgetWidth, cell.minWidth);
			if (cell.maxWidth != null) widgetWidth = Math.min(widgetWidth, cell.maxWidth);
			if (cell.minHeight != null) widgetHeight = Math.max(widgetHeight, cell.minHeight);
			if (cell.maxHeight != null) widgetHeight = Math.min(widgetHeight, cell.maxHeight);
			float widgetX = cellX, widgetY = cellTop - cellHeight;
			if ((cell.align & Cell.RIGHT) != 0)
				widgetX += cellWidth - widgetWidth;
			else if ((cell.align & Cell.LEFT) == 0) widgetX += (cellWidth - widgetWidth) / 2;
			if ((cell.align & Cell.TOP) != 0)
				widgetY += cellHeight - widgetHeight;
			else if ((cell.align & Cell.BOTTOM) == 0) widgetY += (cellHeight - widgetHeight) / 2;
			cell.widgetX = Math.round(widgetX);
			cell.widgetY = Math.round(widgetY);
			cell.widgetHeight = Math.round(widgetHeight);
			// A widget taken out of the table keeps its cell's room but is not moved.
			Actor actor = (Actor)cell.getWidget();
			if (actor == null || actor.parent != this) continue;
			actor.x = cell.widgetX;
			actor.y = cell.widgetY;
			actor.width = Math.round(widgetWidth);
			actor.height = cell.widgetHeight;
			if (actor instanceof Layout) {
				((Layout)actor).invalidate();
				((Layout)actor).validate();
			}
		}
	}

	/** Gives spare room to the expanding entries by their weight. @return the room left, which is all of it when nothing expands. */
	private static float share (float[] sizes, int[] expand, float spare) {
		if (spare <= 0) return spare;
		int total = 0;
		for (int i = 0; i < expand.length; i++)
			total += expand[i];
		if (total == 0) return spare;
		for (int i = 0; i < sizes.length; i++)
			sizes[i] += spare * expand[i] / total;
		return 0;
	}
}
