/*
 * One entry of a FragmentHost's back stack, named by the transaction that made it.
 */
package activity;

public final class BackStackEntry {
    public final String name;

    public BackStackEntry(String name) {
        this.name = name;
    }
}
