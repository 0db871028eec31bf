/*
 * Turns a failed call's Status into the exception thrown to the caller (api.Settings).
 */
package common;

public final class ErrorMapper {
    public final int mode;

    public ErrorMapper(int mode) {
        this.mode = mode;
    }
}
