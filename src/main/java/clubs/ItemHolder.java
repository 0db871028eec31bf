/*
 * A row of a multi-choice list, tied to the list's selection controller.
 */
package clubs;

public final class ItemHolder {
    public final ItemController controller;

    public ItemHolder(ItemController controller) {
        this.controller = controller;
    }
}
