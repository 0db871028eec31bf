/*
 * The listener a snackbar record stands for: the snackbar that asked to be shown. WeakRefHolder
 * keeps it weakly, so a dismissed snackbar can be collected.
 */
package app.ui.snackbar;

public interface SnackbarCallback {
}
