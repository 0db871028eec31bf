/*
 * Holds one RoundedOutline reference in a public final field that only the constructor sets.
 */
package app.extras;

import app.reflect.RoundedOutline;

public final class ExtrasWrapper {
    public final RoundedOutline wrapped;

    public ExtrasWrapper(RoundedOutline wrapped) {
        this.wrapped = wrapped;
    }
}
