/*
 * When performed, passes the stored targetState to the behavior's w method, ignores the view, and
 * always returns true to report the action handled.
 */
package app.sidesheet;

import access.ViewCommand;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class HideSheetClickListener implements ViewCommand {
  public final SideSheetBehavior sheet;
  public final int targetState;

  public HideSheetClickListener(SideSheetBehavior s, int s2) {
    this.sheet = s;
    this.targetState = s2;
  }

  @Override
  public final boolean perform(View view) {
    this.sheet.w(this.targetState);
    return true;
  }
}
