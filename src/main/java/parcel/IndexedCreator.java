/*
 * Reads saved states back from a parcel, the kind chosen by mode: 6 makes a side sheet's
 * SideSheetSavedState, 7 the app bar behavior's saved state (AppBarSavedState).
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.sidesheet.SideSheetSavedState;

import com.google.android.material.appbar.AppBarSavedState;

public final class IndexedCreator implements Parcelable.ClassLoaderCreator {
    public final int mode;

    public IndexedCreator(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader loader) {
        switch (mode) {
            case 6:
                return new SideSheetSavedState(parcel, loader);
            default:
                return new AppBarSavedState(parcel, loader);
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return createFromParcel(parcel, null);
    }

    @Override
    public final Object[] newArray(int size) {
        switch (mode) {
            case 6:
                return new SideSheetSavedState[size];
            default:
                return new AppBarSavedState[size];
        }
    }
}
