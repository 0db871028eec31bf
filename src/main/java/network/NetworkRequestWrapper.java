/*
 * The platform NetworkRequest that a piece of background work needs before it runs.
 */
package network;

import android.net.NetworkRequest;

public final class NetworkRequestWrapper {
    public static final String TAG = "WM-NetworkRequestCompat";

    public final NetworkRequest request;

    public NetworkRequestWrapper(NetworkRequest request) {
        this.request = request;
    }
}
