/*
 * Handles a back stack entry on the host's UI thread; mode 0 adds the entry to the host's back
 * stack.
 */
package activity;

public final class BackStackListener implements Runnable {
    public final BackStackEntry entry;
    public final int mode;
    public final FragmentHost host;

    public BackStackListener(BackStackEntry entry, int mode, FragmentHost host) {
        this.entry = entry;
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void run() {
        if (mode == 0) host.backStack.add(entry);
    }
}
