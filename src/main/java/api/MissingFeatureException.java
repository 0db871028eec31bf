/*
 * Signals that a required Feature is absent and keeps that feature for callers to inspect.
 */
package api;

import com.google.android.gms.common.Feature;

public final class MissingFeatureException extends UnsupportedOperationException {
    public final Feature feature;

    public MissingFeatureException(Feature feature) {
        this.feature = feature;
    }

    @Override
    public final String getMessage() {
        // The message is built on each call; a null feature gives "Missing null", because
        // String.valueOf accepts null.
        return "Missing ".concat(String.valueOf(feature));
    }
}
