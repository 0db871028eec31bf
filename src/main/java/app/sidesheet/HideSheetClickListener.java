/*
 * When performed, passes the stored targetState to the behavior's setState, ignores the view, and
 * always returns true to report the action handled.
 */
package app.sidesheet;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class HideSheetClickListener implements AccessibilityViewCommand {
  public final SideSheetBehavior sheet;
  public final int targetState;

  public HideSheetClickListener(SideSheetBehavior sheet, int targetState) {
    this.sheet = sheet;
    this.targetState = targetState;
  }

  @Override
  public final boolean perform(View view, CommandArguments arguments) {
    this.sheet.setState(this.targetState);
    return true;
  }
}
