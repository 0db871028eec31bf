/*
 * Saved instance state for a side sheet that carries one int, the behavior's state, on top of
 * whatever androidx's AbsSavedState stores.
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

  public SideSheetSavedState(Parcel parcel, ClassLoader loader) {
    super(parcel, loader);
    sheetState = parcel.readInt();
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // The superclass data must be written first, because the Parcel constructor reads the
    // superclass part before calling readInt; reordering either side breaks restoring.
    super.writeToParcel(parcel, flags);
    parcel.writeInt(sheetState);
  }

  public SideSheetSavedState(AbsSavedState superState, SideSheetBehavior behavior) {
    super(superState);
    sheetState = behavior.getState();
  }
}
