/*
 * The registry that holds every component by key and hands them out.
 */
package components;

public interface ChallengeButtonClickListener {
    Object get(ComponentKey key);
}
