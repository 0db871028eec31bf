/*
 * Stand-in for the review client's link to the app store on the device. The store app cannot be
 * had here and none is installed, so every call is refused with the store's "not installed"
 * error, the way a store client answers on a device without its store.
 */
package storage;

import android.content.Context;

public final class StoreLink {
    public final Context context;

    public StoreLink(Context context) {
        this.context = context;
    }

    /** Asks the store for a review request. */
    public Object requestReview() {
        throw new IllegalStateException("The app store is not installed on this device");
    }

    /** Asks the store to show its review sheet. */
    public Object launchReview() {
        throw new IllegalStateException("The app store is not installed on this device");
    }
}
