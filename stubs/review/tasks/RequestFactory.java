/*
 * Stand-in piece of the store review client: the calls it makes on the store link, run as the
 * supplier of a one-shot ObservableFromSupplier. Kind 6 asks for a review request (its value is the
 * request to show), kind 7 shows the review sheet.
 */
package tasks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import storage.StoreLink;

public final class RequestFactory extends Lambda implements Function0 {
    public final StoreLink store;
    public final int kind;

    public RequestFactory(StoreLink store, int kind) {
        super(0);
        this.store = store;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return kind == 6 ? store.requestReview() : store.launchReview();
    }
}
