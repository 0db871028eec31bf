/*
 * Switch listener chosen by kind. Kind 1: the group editor's weekly switch, which redraws the
 * summary line (it says "каждую неделю" while on). Kind 2: the settings' phone notifications
 * switch, whose new state goes to the handler given as target (a Consumer of the checked state).
 */
package listeners;

import android.widget.CompoundButton;

import java.util.function.Consumer;

import ru.brarodex.app.ui.games.GroupEditFragment;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final Object target;
    public final int kind;

    public CheckedChangeListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (kind) {
            case 1:
                ((GroupEditFragment) target).updateSummary();
                return;
            default:
                ((Consumer<Boolean>) target).accept(isChecked);
        }
    }
}
