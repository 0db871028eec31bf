/*
 * The empty set of extras, shared as one instance.
 */
package app.extras;

public final class NullExtras extends CreationExtras {
    public static final NullExtras instance = new NullExtras();
}
