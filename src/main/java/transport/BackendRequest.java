/*
 * One upload of a batch of logs: the address it is posted to, the API key sent with it (may be
 * null) and the batch.
 */
package transport;

import java.net.URL;

import logmodel.LogBatch;

public final class BackendRequest {
    public final URL url;
    public final String apiKey;
    public final LogBatch body;

    public BackendRequest(URL url, String apiKey, LogBatch body) {
        this.url = url;
        this.apiKey = apiKey;
        this.body = body;
    }
}
