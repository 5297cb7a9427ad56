/*
 * Parcelable creator for PatternView.SavedState: rebuilds one state through its Parcel constructor
 * and allocates typed arrays of the requested size.
 */
package sct.lockui.pattern;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<PatternView.SavedState> {
	
	@Override
	public final PatternView.SavedState createFromParcel(Parcel in) {
		return new PatternView.SavedState(in);
	}

	@Override
	public final PatternView.SavedState[] newArray(int size) {
		return new PatternView.SavedState[size];
	}
}
