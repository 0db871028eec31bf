/*
 * Saved instance state for a side sheet that carries one int, copied from the behavior's h, on top
 * of whatever SavedStateBase stores.
 */
package app.sidesheet;

import parcel.IndexedCreator;


import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetSavedState extends androidx.customview.view.AbsSavedState {
  public static final Parcelable.Creator<SideSheetSavedState> CREATOR = new IndexedCreator(6);
  public final int sheetState;

  public SideSheetSavedState(Parcel parcel, ClassLoader classloader) {
    super(parcel, classloader);
    sheetState = parcel.readInt();
  }

  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    // The superclass data must be written first, because the Parcel constructor reads the
    // superclass part before calling readInt; reordering either side breaks restoring.
    super.writeToParcel(parcel, i);
    parcel.writeInt(sheetState);
  }

  public SideSheetSavedState(AbsSavedState absSavedState, SideSheetBehavior s) {
    super(absSavedState);
    sheetState = s.getState();
  }
}
