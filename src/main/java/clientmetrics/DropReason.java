/*
 * Why stored events were dropped, with the number the event store records for it.
 */
package clientmetrics;

public enum DropReason {
    MESSAGE_TOO_OLD(1);

    public final int number;

    DropReason(int number) {
        this.number = number;
    }
}
