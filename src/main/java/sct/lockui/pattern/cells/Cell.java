package sct.lockui.pattern.cells;

import android.os.Parcel;
import android.os.Parcelable;

import sct.lockui.pattern.GridValidator;

/** Represents a cell in the grid of the pattern lock view. */
public class Cell implements Parcelable {

	public int row;
	public int column;

	public Cell(int row, int column) {
		GridValidator.validate(row, column);
		this.row = row;
		this.column = column;
	}

	/**
	 * Reads column then row, the same order writeToParcel uses. Swapping one side transposes every
	 * restored cell. Parcel input skips GridValidator.
	 */
	Cell(Parcel in) {
		column = in.readInt();
		row = in.readInt();
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof Cell) {
			return column == ((Cell) object).column
					&& row == ((Cell) object).row;
		}
		// Equality goes by coordinates only, and a non-Cell or null is never equal.
		return super.equals(object);
	}

	@Override
	public String toString() {
		return "(r=" + row + ",c=" + column + ")";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(column);
		parcel.writeInt(row);
	}

	public static final Parcelable.Creator<Cell> CREATOR = new CellCreator();

} // Cell
