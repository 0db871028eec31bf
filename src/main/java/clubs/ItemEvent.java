/*
 * A tap on a row of a multi-choice list: the value that row stands for.
 */
package clubs;

public final class ItemEvent {
    public final Object value;

    public ItemEvent(Object value) {
        this.value = value;
    }
}
