package sct.lockui.pattern.cells;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Backs Cell.CREATOR and builds cells through the parcel constructor.
 */
final class CellCreator implements Parcelable.Creator<Cell> {

	@Override
	public final Cell createFromParcel(Parcel in) {
		return new Cell(in);
	}

	@Override
	public final Cell[] newArray(int size) {
		return new Cell[size];
	}
}
