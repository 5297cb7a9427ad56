/*
 * Touch events feed visit(), which marks cells in the CellGrid and appends them to pattern. The
 * grid and the list must change together, and clearPattern() resets both, along with the mode and
 * the drawing flag. onDraw renders only from that state: lines between consecutive cells, a
 * trailing line to the finger while drawing, then every dot coloured by mode. Callers read the
 * result with getPatternString() and answer it with setDisplayMode(), where Wrong schedules a
 * clear. The pattern and the mode are kept through SavedState.
 */
package sct.lockui.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sct.lockui.pattern.cells.Cell;
import sct.lockui.pattern.cells.CellGrid;

/**
 * A 3 by 3 grid of dots. A touch path joins the dots it passes, each once; lifting the finger
 * after at least one dot reports the pattern. The pattern is the visited cells' indexes
 * (row * 3 + column) in order, as text.
 */
public class PatternView extends View {

	private static final int GRID_SIZE = 3;
	/** How long a wrong pattern stays shown before it is cleared. */
	private static final long WRONG_CLEAR_DELAY_MS = 1000;

	/**
	 * The grid owns the nine Cell objects and their visited flags. pattern holds those same
	 * instances in the order they were visited.
	 */
	private final CellGrid grid = new CellGrid(GRID_SIZE, GRID_SIZE);
	private final List<Cell> pattern = new ArrayList<Cell>();
	/**
	 * This runnable is posted when the mode is Wrong. clearPattern removes it, so a pending clear
	 * cannot wipe a drawing that has started since.
	 */
	private final ClearPatternRunnable clearRunnable = new ClearPatternRunnable(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private DisplayMode displayMode = DisplayMode.Correct;
	private PatternCompleteListener completeListener;
	private PatternStateListener startListener;
	/**
	 * This flag is true from ACTION_DOWN until ACTION_UP. MOVE and UP events are ignored while it
	 * is false, and it gates the trailing line in onDraw.
	 */
	private boolean drawing = false;
	/**
	 * The last touch point, kept for the line that onDraw draws from the last visited cell to the
	 * finger.
	 */
	private float touchX;
	private float touchY;

	public PatternView(Context context) {
		this(context, null);
	}

	public PatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternDetectedListener(PatternCompleteListener listener) {
		this.completeListener = listener;
	}

	public void setOnPatternStartListener(PatternStateListener listener) {
		this.startListener = listener;
	}

	/**
	 * Each cell adds one digit from 0 to 8. For example, the cells (0,0), (1,1) and (2,2) give
	 * "048", and an empty pattern gives "".
	 */
	public String getPatternString() {
		StringBuilder builder = new StringBuilder();
		for (Cell cell : pattern)
			builder.append(cell.row * GRID_SIZE + cell.column);
		return builder.toString();
	}

	/**
	 * A wrong pattern is cleared after a short delay.
	 */
	public void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		if (mode == DisplayMode.Wrong)
			postDelayed(clearRunnable, WRONG_CLEAR_DELAY_MS);
		invalidate();
	}

	public void clearPattern() {
		// The pending Wrong clear is cancelled first, so it cannot fire later on a fresh pattern.
		removeCallbacks(clearRunnable);
		pattern.clear();
		for (boolean[] row : grid.visited)
			Arrays.fill(row, false);
		displayMode = DisplayMode.Correct;
		drawing = false;
		invalidate();
	}

	private float cellWidth() {
		return (float) getWidth() / GRID_SIZE;
	}

	private float cellHeight() {
		return (float) getHeight() / GRID_SIZE;
	}

	/**
	 * Adds the cell under the point when the point is near its centre and the cell is new.
	 */
	private void visit(float x, float y) {
		// The casts truncate toward zero. With a width of 300 each cell is 100 wide, so x = 250
		// gives column 2, but x = -50 also gives column 0, which is why negative x and y are
		// rejected separately below.
		int column = (int) (x / cellWidth());
		int row = (int) (y / cellHeight());
		// row or column reaches 3 when the point lies past the view's bottom or right edge.
		if (x < 0 || y < 0 || row >= GRID_SIZE || column >= GRID_SIZE)
			return;
		float dx = x - (column + 0.5f) * cellWidth();
		float dy = y - (row + 0.5f) * cellHeight();
		// The hit radius is 40% of the smaller cell side. With 100 by 100 cells the reach is 40. A
		// point at (130,150) is 20 from the centre of cell (1,1) and is taken; a point at
		// (105,150) is 45 away and is not, so passing between dots does not join them.
		float reach = Math.min(cellWidth(), cellHeight()) * 0.4f;
		Cell cell = grid.getCell(row, column);
		// Squared distances are compared to avoid a square root. A cell already in the pattern is
		// never added twice.
		if (dx * dx + dy * dy <= reach * reach && !grid.isVisited(cell)) {
			grid.markVisited(cell);
			pattern.add(cell);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the event unconsumed, so a disabled view receives none of the
		// gesture.
		if (!isEnabled())
			return false;
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch always starts from an empty pattern, even if a Wrong result is still
			// showing.
			clearPattern();
			drawing = true;
			visit(touchX, touchY);
			break;
		case MotionEvent.ACTION_MOVE:
			if (drawing) {
				// Batched historical points are visited in order first, so a fast swipe still
				// passes near the centres it crossed and records them in sequence.
				for (int i = 0; i < event.getHistorySize(); i++)
					visit(event.getHistoricalX(i), event.getHistoricalY(i));
				visit(touchX, touchY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (drawing) {
				// The listener is told only when at least one cell was visited; a tap or swipe
				// that misses every dot reports nothing.
				visit(touchX, touchY);
				drawing = false;
				if (!pattern.isEmpty() && completeListener != null)
					completeListener.onPatternComplete();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			break;
		default:
			break;
		}
		invalidate();
		// Consuming every event, including DOWN, makes Android deliver the rest of the gesture to
		// this view.
		return true;
	}

	/**
	 * Returns one colour per mode; Correct and any other mode share the default.
	 */
	private int modeColor() {
		switch (displayMode) {
		case Wrong:
			return Color.rgb(0xE5, 0x39, 0x35);
		case Animate:
			return Color.rgb(0x1E, 0x88, 0xE5);
		default:
			return Color.rgb(0x43, 0xA0, 0x47);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With 100 by 100 cells the dot radius is 12 and the line width is 9.6.
		float radius = Math.min(cellWidth(), cellHeight()) * 0.12f;
		paint.setStrokeWidth(radius * 0.8f);
		paint.setColor(modeColor());
		// The lines are drawn before the dots, so the dots paint over the line ends.
		for (int i = 1; i < pattern.size(); i++)
			canvas.drawLine(centerX(pattern.get(i - 1)), centerY(pattern.get(i - 1)),
					centerX(pattern.get(i)), centerY(pattern.get(i)), paint);
		if (drawing && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
		}
		for (int row = 0; row < GRID_SIZE; row++) {
			for (int column = 0; column < GRID_SIZE; column++) {
				Cell cell = grid.getCell(row, column);
				// Visited dots take the mode colour and the rest are light grey.
				paint.setColor(grid.isVisited(cell) ? modeColor() : Color.LTGRAY);
				canvas.drawCircle(centerX(cell), centerY(cell), radius, paint);
			}
		}
	}

	private float centerX(Cell cell) {
		return (cell.column + 0.5f) * cellWidth();
	}

	private float centerY(Cell cell) {
		return (cell.row + 0.5f) * cellHeight();
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		return new SavedState(super.onSaveInstanceState(), pattern, displayMode);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		// Each parcelled cell is mapped to this grid's own Cell at the same row and column, so
		// pattern holds the grid's instances, just as visit() would leave it.
		clearPattern();
		for (Cell cell : saved.pattern) {
			Cell own = grid.getCell(cell.row, cell.column);
			grid.markVisited(own);
			pattern.add(own);
		}
		// The mode travels as its ordinal, so reordering the DisplayMode constants changes what a
		// saved state restores to.
		displayMode = DisplayMode.values()[saved.displayMode];
		invalidate();
	}

	/**
	 * The pattern and the display mode, kept across a view's state save and restore.
	 */
	static class SavedState extends View.BaseSavedState {
		final List<Cell> pattern;
		final int displayMode;

		SavedState(Parcelable superState, List<Cell> pattern, DisplayMode displayMode) {
			super(superState);
			// The list is copied, so later changes to the view's pattern do not alter a state that
			// has already been saved.
			this.pattern = new ArrayList<Cell>(pattern);
			this.displayMode = displayMode.ordinal();
		}

		SavedState(Parcel in) {
			super(in);
			// The fields are read in the order writeToParcel writes them: the cell list first,
			// then the mode.
			pattern = in.createTypedArrayList(Cell.CREATOR);
			displayMode = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeTypedList(pattern);
			out.writeInt(displayMode);
		}

		/**
		 * Android's Parcelable contract needs this static CREATOR to rebuild the state from a
		 * Parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
	}
}
