/*
 * Forwards a view click to a LoginSubmitTask. Mode 0 and every other value run the same task, so
 * mode does not change the outcome.
 */
package app.ui.listeners;

import android.view.View;

public final class SubmitClickListener implements View.OnClickListener {
    public final int mode;
    public final LoginSubmitTask submitTask;

    public SubmitClickListener(LoginSubmitTask submitTask, int mode) {
        this.mode = mode;
        this.submitTask = submitTask;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                submitTask.run();
                break;
            default:
                submitTask.run();
                break;
        }
    }
}
