/*
 * An ApiException raised with a client's Status, which is passed unchanged to the superclass.
 */
package api;

import com.google.android.gms.common.api.ApiException;

import com.google.android.gms.common.api.Status;

public final class ClientStatusException extends ApiException {
    public ClientStatusException(Status status) {
        super(status);
    }
}
