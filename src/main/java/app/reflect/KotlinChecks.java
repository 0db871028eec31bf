/*
 * The null checks and equality test that Kotlin code runs on values crossing from Java: a null
 * parameter or a null expression value throws NullPointerException naming it.
 */
package app.reflect;

public final class KotlinChecks {

    public static void checkParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkExpression(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
