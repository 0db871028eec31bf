/*
 * A disposable that only records that it was disposed; the source checks disposed before and
 * after producing its value.
 */
package reactive;

public final class SimpleDisposable implements Disposable {
    public volatile boolean disposed;

    @Override
    public final void dispose() {
        disposed = true;
    }
}
