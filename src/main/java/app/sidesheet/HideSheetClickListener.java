/*
 * When performed, passes the stored targetState to the behavior's w method, ignores the view, and
 * always returns true to report the action handled.
 */
package app.sidesheet;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class HideSheetClickListener implements AccessibilityViewCommand {
  public final SideSheetBehavior sheet;
  public final int targetState;

  public HideSheetClickListener(SideSheetBehavior s, int s2) {
    this.sheet = s;
    this.targetState = s2;
  }

  @Override
  public final boolean perform(View view, CommandArguments arguments) {
    this.sheet.setState(this.targetState);
    return true;
  }
}
