/*
 * Writes objects as JSON to writer with the given encoders, through the Firebase JSON data
 * encoder. Each writeObject writes one complete value, so closeNesting has nothing left open.
 */
package jsonencoding;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Builds one Firebase JSON data encoder from the given encoder maps at construction, then reuses
 * it for every writeObject call, each encoding a value straight onto the shared writer and
 * returning this so calls can be chained.
 */
public final class JsonEncoderContext {
    public final Writer writer;
    private final DataEncoder encoder;

    public JsonEncoderContext(Writer writer, Map<Class<?>, ObjectEncoder<?>> objectEncoders, Map<Class<?>, ValueEncoder<?>> valueEncoders, ObjectEncoder<Object> fallbackEncoder, boolean ignoreNullValues) {
        this.writer = writer;
        JsonDataEncoderBuilder builder = new JsonDataEncoderBuilder();
        for (Map.Entry<Class<?>, ObjectEncoder<?>> e : objectEncoders.entrySet()) {
            // The raw casts let a wildcard-typed entry fit registerEncoder's matching class and
            // encoder type parameters.
            builder.registerEncoder((Class) e.getKey(), (ObjectEncoder) e.getValue());
        }
        for (Map.Entry<Class<?>, ValueEncoder<?>> e : valueEncoders.entrySet()) {
            builder.registerEncoder((Class) e.getKey(), (ValueEncoder) e.getValue());
        }
        // A null fallback is skipped rather than registered.
        if (fallbackEncoder != null) builder.registerFallbackEncoder(fallbackEncoder);
        // The null-value setting is fixed here, so changing it needs a new context.
        this.encoder = builder.ignoreNullValues(ignoreNullValues).build();
    }

    public JsonEncoderContext writeObject(Object value) throws IOException {
        encoder.encode(value, writer);
        return this;
    }

    public void closeNesting() {
    }
}
