/*
 * A table inside a font's little-endian metadata block, as AppHelpers.readMetadataBlock finds it:
 * the buffer, the table's position and the start and size of its vtable.
 */
package metadata;

import java.nio.ByteBuffer;

public final class MetadataTable {
    public ByteBuffer buffer;
    public int tablePosition;
    public int vtableStart;
    public int vtableSize;
}
