/*
 * The backend's answer to an upload: the HTTP status, the address to retry at after a redirect
 * (null otherwise) and how long to wait before the next upload.
 */
package transport;

import java.net.URL;

public final class BackendResponse {
    public final int code;
    public final URL redirect;
    public final long nextRequestMillis;

    public BackendResponse(int code, URL redirect, long nextRequestMillis) {
        this.code = code;
        this.redirect = redirect;
        this.nextRequestMillis = nextRequestMillis;
    }
}
