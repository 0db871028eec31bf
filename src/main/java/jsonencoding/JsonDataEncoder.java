/*
 * The JSON data encoder of a transport backend, made from a JsonEncoderConfig (its target), whose
 * encoders DispatchAdapter.send writes each batch of logs with.
 */
package jsonencoding;

public final class JsonDataEncoder {
    public final JsonEncoderConfig target;

    public JsonDataEncoder(JsonEncoderConfig target) {
        this.target = target;
    }
}
