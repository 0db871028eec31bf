/*
 * Builds a CreationExtras whose values map starts out holding every entry of another
 * instance's values; the int constructor starts from NullExtras.instance instead.
 */
package app.extras;

public final class CopiedExtras extends CreationExtras {
    public CopiedExtras(int ignored) {
        this(NullExtras.instance);
    }

    /**
     * @param initialExtras extras whose values are copied into this instance
     */
    public CopiedExtras(CreationExtras initialExtras) {
        super();
        values.putAll(initialExtras.values);
    }
}
