/*
 * A set of extra values handed to a factory, keyed by their key objects. CopiedExtras starts from
 * another set's values; NullExtras holds none.
 */
package app.extras;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CreationExtras {
    public final Map<Object, Object> values = new LinkedHashMap<>();
}
