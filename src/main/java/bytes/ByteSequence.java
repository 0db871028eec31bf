/*
 * An immutable sequence of bytes, read by length and index (the keys AppHelpers.writeBranch
 * writes into a trie).
 */
package bytes;

public interface ByteSequence {
    int size();

    byte getByte(int index);
}
