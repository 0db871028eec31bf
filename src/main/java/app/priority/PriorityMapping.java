/*
 * Maps each Priority to a fixed integer and back, using two tables that the static initializer
 * fills once. toValue and fromValue are inverse lookups over these tables, and each one throws
 * when a value has no entry.
 */
package app.priority;

import com.google.android.datatransport.Priority;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * Associates values of type {@link Priority} with integer constants and back.
 */
public abstract class PriorityMapping {
    public static final HashMap<Priority, Integer> valueByPriority = new HashMap<>();
    public static final SparseArray<Priority> priorityByValue = new SparseArray<>();

    static {
        // The three numbers must stay distinct because the reverse table is keyed on them, and a
        // duplicate would leave only one Priority reachable from that number.
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);
        // The reverse table is built from the forward one, so adding a Priority needs only one
        // more put above. HashMap iteration order is arbitrary, but SparseArray.append still keeps
        // keys sorted when they arrive out of order.
        for (final Priority priority : valueByPriority.keySet())
            priorityByValue.append(valueByPriority.get(priority), priority);
    }

    public static int toValue(Priority priority) {
        Integer value = valueByPriority.get(priority);
        // A null priority also has no entry and ends up here. Any Priority constant without a put
        // in the static block is reported as an illegal state, not as bad input.
        if (value == null)
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        return value;
    }

    /**
     * @param value An integer constant previously returned by {@link #toValue(Priority)}
     * @return The {@link Priority} associated with {@code value}
     * @throws IllegalArgumentException If the mapping doesn't contain any {@link Priority} associated with
     * {@code value}
     */
    public static Priority fromValue(int value) {
        // For example, fromValue(2) returns HIGHEST, while fromValue(3) finds no entry and throws.
        final Priority priority = priorityByValue.get(value);
        if (priority == null)
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        return priority;
    }
}
