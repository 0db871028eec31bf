/*
 * A subscription that can be cancelled: dispose stops further events and releases what it holds.
 */
package reactive;

public interface Disposable {
    void dispose();
}
