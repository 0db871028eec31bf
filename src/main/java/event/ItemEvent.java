/*
 * An event carrying one item, which CallbackRunnable kind 4 hands to every listener of a list.
 */
package event;

public final class ItemEvent {
    public final Object item;

    public ItemEvent(Object item) {
        this.item = item;
    }
}
