/*
 * How a batch of logs is sent to the collection backend: the read timeout in milliseconds and the
 * encoder that writes a batch as JSON.
 */
package transport;

import jsonencoding.JsonDataEncoder;

public final class BackendConfig {
    public final int readTimeout;
    public final JsonDataEncoder dataEncoder;

    public BackendConfig(int readTimeout, JsonDataEncoder dataEncoder) {
        this.readTimeout = readTimeout;
        this.dataEncoder = dataEncoder;
    }
}
