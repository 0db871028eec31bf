/*
 * A growing buffer of big-endian ints: size counts the bytes written so far, writeInt appends one
 * int and writeAll appends the whole of another buffer.
 */
package bytes;

import java.util.Arrays;

public final class WriteBuffer {
    public long size;
    private byte[] data = new byte[64];

    public WriteBuffer writeInt(int value) {
        ensure(4);
        int at = (int) size;
        data[at] = (byte) (value >>> 24);
        data[at + 1] = (byte) (value >>> 16);
        data[at + 2] = (byte) (value >>> 8);
        data[at + 3] = (byte) value;
        size += 4;
        return this;
    }

    public WriteBuffer writeAll(WriteBuffer other) {
        ensure((int) other.size);
        System.arraycopy(other.data, 0, data, (int) size, (int) other.size);
        size += other.size;
        return this;
    }

    private void ensure(int more) {
        if (size + more > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, (int) size + more));
    }
}
