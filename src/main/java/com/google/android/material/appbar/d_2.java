/*
 * Parcelable saved state carrying three flags, an int and a float on top of the parent state, read
 * back by the Parcel constructor.
 */
package com.google.android.material.appbar;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

import parcel.IndexedCreator;

public final class d_2 extends AbsSavedState {
  public static final Parcelable.Creator<d_2> CREATOR = new IndexedCreator(7);
  
  public boolean i;
  
  public int k;
  
  public float l;
  
  public boolean j;
  
  public boolean m;
  
  public d_2(Parcel parcel, ClassLoader loader) {
    super(parcel, loader);
    // Reads follow writeToParcel's order exactly, i, j, k, l, m after the parent state; any
    // mismatch shifts every later value.
    this.i = parcel.readByte() != 0;
    this.j = parcel.readByte() != 0;
    this.k = parcel.readInt();
    this.l = parcel.readFloat();
    this.m = parcel.readByte() != 0;
  }
  
  /**
   * Fields keep defaults false, 0 and 0f until set.
   */
  public d_2(Parcelable superState) {
    super(superState);
  }
  
  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
    // Booleans travel as single bytes, 1 for true, 0 for false.
    parcel.writeByte((byte) (this.i ? 1 : 0));
    parcel.writeByte((byte) (this.j ? 1 : 0));
    parcel.writeInt(this.k);
    parcel.writeFloat(this.l);
    parcel.writeByte((byte) (this.m ? 1 : 0));
  }
}
