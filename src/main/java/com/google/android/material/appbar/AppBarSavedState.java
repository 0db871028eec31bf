/*
 * Parcelable saved state carrying three flags, an int and a float on top of the parent state, read
 * back by the Parcel constructor.
 */
package com.google.android.material.appbar;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

import parcel.IndexedCreator;

public final class AppBarSavedState extends AbsSavedState {
  public static final Parcelable.Creator<AppBarSavedState> CREATOR = new IndexedCreator(7);
  
  public boolean fullyScrolled;
  
  public int firstVisibleChildIndex;
  
  public float firstVisibleChildPercentageShown;
  
  public boolean fullyExpanded;
  
  public boolean firstVisibleChildAtMinimumHeight;
  
  public AppBarSavedState(Parcel parcel, ClassLoader loader) {
    super(parcel, loader);
    // Reads follow writeToParcel's order exactly, field by field after the parent state; any
    // mismatch shifts every later value.
    this.fullyScrolled = parcel.readByte() != 0;
    this.fullyExpanded = parcel.readByte() != 0;
    this.firstVisibleChildIndex = parcel.readInt();
    this.firstVisibleChildPercentageShown = parcel.readFloat();
    this.firstVisibleChildAtMinimumHeight = parcel.readByte() != 0;
  }
  
  /**
   * Fields keep defaults false, 0 and 0f until set.
   */
  public AppBarSavedState(Parcelable superState) {
    super(superState);
  }
  
  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
    // Booleans travel as single bytes, 1 for true, 0 for false.
    parcel.writeByte((byte) (this.fullyScrolled ? 1 : 0));
    parcel.writeByte((byte) (this.fullyExpanded ? 1 : 0));
    parcel.writeInt(this.firstVisibleChildIndex);
    parcel.writeFloat(this.firstVisibleChildPercentageShown);
    parcel.writeByte((byte) (this.firstVisibleChildAtMinimumHeight ? 1 : 0));
  }
}
