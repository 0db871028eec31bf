/*
 * The component that publishes events to their subscribers; a component that publishes events is
 * given it (ComponentProvider type 1).
 */
package events;

public interface EventPublisher {
}
