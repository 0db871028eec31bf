/*
 * Reads primitive values from a stream in a selectable byte order while counting the bytes
 * consumed in position. The source is wrapped in a DataInputStream. The int, long and short
 * readers assemble bytes themselves so they follow byteOrder, and float and double reuse them
 * through their bit patterns. byteOrder defaults to big-endian and may be changed between reads,
 * since every numeric read checks it at call time.
 */
package app.exif;

import app.core.TextFormat;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

import static java.nio.ByteOrder.BIG_ENDIAN;
import static java.nio.ByteOrder.LITTLE_ENDIAN;

public class ByteOrderedDataInput extends InputStream implements DataInput {
    /**
     * Scratch buffer for skipFully, allocated on first need and then reused.
     */
    public byte[] skipBuffer;
    public ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
    public final DataInputStream dataInput;
    /**
     * Bytes consumed through this object; reads made directly on dataInput are not counted.
     */
    public int position;

    public ByteOrderedDataInput(byte[] data) {
        this(new ByteArrayInputStream(data), ByteOrder.BIG_ENDIAN);
    }

    public ByteOrderedDataInput(InputStream in) {
        this(in, ByteOrder.BIG_ENDIAN);
    }

    public ByteOrderedDataInput(InputStream in, ByteOrder byteOrder) {
        this.dataInput = new DataInputStream(in);
        this.dataInput.mark(0);
        this.position = 0;
        this.byteOrder = byteOrder;
    }

    /**
     * Skips exactly bytesToSkip bytes or throws EOFException. InputStream.skip may return 0 before
     * the end, so the loop falls back to reading into skipBuffer, at most 8192 bytes per pass;
     * skipping 10000 bytes that way takes a read of 8192, then one of 1808. position advances
     * once, only after the whole skip succeeds.
     */
    public final void skipFully(int bytesToSkip) throws IOException {
        int totalSkipped = 0;
        while (totalSkipped < bytesToSkip) {
            int skipped = (int) dataInput.skip(bytesToSkip - totalSkipped);
            // skip() made no progress, so consume the bytes through a scratch buffer
            if (skipped <= 0) {
                if (skipBuffer == null) {
                    skipBuffer = new byte[8192];
                }
                int bytesToSkipFromBuffer = Math.min(8192, bytesToSkip - totalSkipped);
                skipped = dataInput.read(skipBuffer, 0, bytesToSkipFromBuffer);
                if (skipped == -1) {
                    throw new EOFException(TextFormat.concat(bytesToSkip, "Reached EOF while skipping ", " bytes."));
                }
            }
            totalSkipped += skipped;
        }
        this.position += totalSkipped;
    }

    @Override
    public final int available() throws IOException {
        return this.dataInput.available();
    }

    @Override
    public final int read() throws IOException {
        this.position++;
        return this.dataInput.read();
    }

    @Override
    public final int read(byte[] bytes, int offset, int length) throws IOException {
        int bytesRead = this.dataInput.read(bytes, offset, length);
        this.position += bytesRead;
        return bytesRead;
    }

    @Override
    public final void readFully(byte[] bytes) throws IOException {
        this.position += bytes.length;
        this.dataInput.readFully(bytes);
    }

    @Override
    public final void readFully(byte[] bytes, int offset, int length) throws IOException {
        this.position += length;
        this.dataInput.readFully(bytes, offset, length);
    }

    @Override
    public final int readInt() throws IOException {
        this.position += 4;
        InputStream dataInput = this.dataInput;
        int b1 = dataInput.read();
        int b2 = dataInput.read();
        int b3 = dataInput.read();
        int b4 = dataInput.read();
        // Each read returns 0..255, or -1 at end of stream, so the OR of all bytes is negative
        // exactly when one of them hit the end.
        if ((b1 | b2 | b3 | b4) < 0) {
            throw new EOFException();
        }
        // For the hex bytes 12 34 56 78, little-endian yields 0x78563412 and big-endian
        // 0x12345678.
        if (this.byteOrder == LITTLE_ENDIAN) {
            return (b4 << 24) + (b3 << 16) + (b2 << 8) + b1;
        }
        if (this.byteOrder == BIG_ENDIAN) {
            return (b1 << 24) + (b2 << 16) + (b3 << 8) + b4;
        }
        // Reached only when byteOrder is null.
        throw new IOException("Invalid byte order: " + this.byteOrder);
    }

    @Override
    public final String readLine() {
        Log.d("ExifInterface", "Currently unsupported");
        return null;
    }

    @Override
    public final long readLong() throws IOException {
        this.position += 8;
        InputStream dataInput = this.dataInput;
        int b1 = dataInput.read();
        int b2 = dataInput.read();
        int b3 = dataInput.read();
        int b4 = dataInput.read();
        int b5 = dataInput.read();
        int b6 = dataInput.read();
        int b7 = dataInput.read();
        int b8 = dataInput.read();
        if ((b1 | b2 | b3 | b4 | b5 | b6 | b7 | b8) < 0) {
            throw new EOFException();
        }
        if (this.byteOrder == LITTLE_ENDIAN) {
            // Each byte is widened to long before shifting, since an int shift by 32 or more uses
            // only the low five bits of the distance and would wrap around.
            return (((long) b8) << 56) + (((long) b7) << 48) +
                   (((long) b6) << 40) + (((long) b5) << 32) +
                   (((long) b4) << 24) + (((long) b3) << 16) +
                   (((long) b2) << 8) + b1;
        }
        if (this.byteOrder == BIG_ENDIAN) {
            return (((long) b1) << 56) + (((long) b2) << 48) +
                   (((long) b3) << 40) + (((long) b4) << 32) +
                   (((long) b5) << 24) + (((long) b6) << 16) +
                   (((long) b7) << 8) + b8;
        }
        throw new IOException("Invalid byte order: " + this.byteOrder);
    }

    @Override
    public final short readShort() throws IOException {
        this.position += 2;
        InputStream dataInput = this.dataInput;
        int b1 = dataInput.read();
        int b2 = dataInput.read();
        if ((b1 | b2) < 0) {
            throw new EOFException();
        }
        if (this.byteOrder == LITTLE_ENDIAN) {
            // The cast keeps the sign: big-endian bytes FF FE give -2 here, while
            // readUnsignedShort returns 65534 for the same bytes.
            return (short) ((b2 << 8) + b1);
        }
        if (this.byteOrder == BIG_ENDIAN) {
            return (short) ((b1 << 8) + b2);
        }
        throw new IOException("Invalid byte order: " + this.byteOrder);
    }

    @Override
    public final int readUnsignedShort() throws IOException {
        this.position += 2;
        InputStream dataInput = this.dataInput;
        int ch1 = dataInput.read();
        int ch2 = dataInput.read();
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }
        if (this.byteOrder == LITTLE_ENDIAN) {
            return (ch2 << 8) + ch1;
        }
        if (this.byteOrder == BIG_ENDIAN) {
            return (ch1 << 8) + ch2;
        }
        throw new IOException("Invalid byte order: " + this.byteOrder);
    }

    @Override
    public final String readUTF() throws IOException {
        this.position += 2;
        return this.dataInput.readUTF();
    }

    @Override
    public final void reset() {
        throw new UnsupportedOperationException("Reset is currently unsupported");
    }

    @Override
    public final void mark(int readlimit) {
        throw new UnsupportedOperationException("Mark is currently unsupported");
    }

    @Override
    public final int skipBytes(int value) {
        throw new UnsupportedOperationException("skipBytes is currently unsupported");
    }

    @Override
    public final boolean readBoolean() throws IOException {
        this.position++;
        return this.dataInput.readBoolean();
    }

    @Override
    public final char readChar() throws IOException {
        this.position += 2;
        return this.dataInput.readChar();
    }

    @Override
    public final double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    @Override
    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    @Override
    public final byte readByte() throws IOException {
        this.position++;
        int ch = this.dataInput.read();
        if (ch < 0) {
            throw new EOFException();
        }
        return (byte) ch;
    }

    @Override
    public final int readUnsignedByte() throws IOException {
        this.position++;
        return this.dataInput.readUnsignedByte();
    }
}
