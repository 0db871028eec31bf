/*
 * Click listener that runs a stored Runnable, choosing its branch by an int kind fixed at
 * construction.
 */
package app.clubs;

import android.view.View;

import app.util.ViewUtils;

public final class RunnableClickListener implements View.OnClickListener {
    /**
     * Values 0 to 13 have their own cases; any other value falls to the default branch.
     */
    public final int kind;
    public final Runnable action;

    /**
     * Takes the action first and the kind second, the opposite of the field order.
     */
    public RunnableClickListener(Runnable action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    // Every kind runs the action; kind 1 also calls ViewUtils.hideKeyboard first,
    // the default kind tolerates a null action.
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Runnable runnable = this.action;
        // Kinds 0 and 2 to 13 call run() without a null check, so they need a non-null action;
        // only the default branch accepts null.
        switch (this.kind) {
            case 0:
                runnable.run();
                return;
            case 1:
                ViewUtils.hideKeyboard(view);
                runnable.run();
                return;
            case 2:
                runnable.run();
                return;
            case 3:
                runnable.run();
                return;
            case 4:
                runnable.run();
                return;
            case 5:
                runnable.run();
                return;
            case 6:
                runnable.run();
                return;
            case 7:
                runnable.run();
                return;
            case 8:
                runnable.run();
                return;
            case 9:
                runnable.run();
                return;
            case 10:
                runnable.run();
                return;
            case 11:
                runnable.run();
                return;
            case 12:
                runnable.run();
                return;
            case 13:
                runnable.run();
                return;
            default:
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
        }
    }
}
