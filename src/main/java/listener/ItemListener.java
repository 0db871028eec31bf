/*
 * Told about the item of an ItemEvent (CallbackRunnable kind 4).
 */
package listener;

public interface ItemListener {
    void onItem(Object item);
}
