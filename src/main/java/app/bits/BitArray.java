package app.bits;

import java.util.Arrays;

/**
 * A simple, fast array of bits, represented compactly by an array of {@code int}s internally.
 */
public final class BitArray implements Cloneable {

    /**
     * Bit i lives in int i / 32 at position i & 0x1F, counting from the least-significant end of
     * each int.
     */
    private int[] bits;
    private int size;

    public BitArray() {
        this.size = 0;
        this.bits = new int[1];
    }

    /**
     * Grows to exactly enough ints for size bits, with no headroom, so appending one bit at a time
     * past a word boundary reallocates each time.
     */
    private void ensureCapacity(int size) {
        if (size > bits.length << 5) {
            int[] newBits = createBitsArray(size);
            System.arraycopy(bits, 0, newBits, 0, bits.length);
            bits = newBits;
        }
    }

    /**
     * @return number of bits in this array
     */
    public int getSize() {
        return size;
    }

    /**
     * @param size length of this array in bits
     * @return array of ints large enough to represent that many bits
     */
    private static int[] createBitsArray(int size) {
        // Rounds up to whole ints: 33 bits need (33 + 31) / 32 = 2 ints, and 0 bits need 0.
        return new int[(size + 31) / 32];
    }


    public boolean get(int i) {
        // For i = 37 this reads bit 5 of bits[1].
        return (bits[i / 32] & (1 << (i & 0x1F))) != 0;
    }

    public void append(boolean value) {
        // Capacity must come first, because size / 32 can name an int that does not exist yet.
        ensureCapacity(size + 1);
        if (value) {
            bits[size / 32] |= 1 << (size & 0x1F);
        }
        size++;
    }

    /**
     * Appends every bit of {@code otherArray} onto this array.
     *
     * @param otherArray to append onto this
     */
    public void appendAll(BitArray otherArray) {
        int size = otherArray.getSize();
        // Reserves the whole length once, so the appends below never grow the array again.
        ensureCapacity(this.size + size);
        for (int i = 0; i < size; i++) {
            append(otherArray.get(i));
        }
    }

    /**
     * Appends the least-significant bits, from value, in order from most-significant to
     * least-significant. For example, appending 6 bits from 0x000001E will append the bits
     * 0, 1, 1, 1, 1, 0 in that order.
     *
     * @param value {@code int} containing bits to append
     * @param numBits bits from value to append
     */
    public void appendBits(int value, int numBits) {
        // 32 is the width of an int, which keeps the shift below in 0..31. A numBits of 0 appends
        // nothing.
        if (numBits < 0 || numBits > 32) {
            throw new IllegalArgumentException("Num bits must be between 0 and 32");
        }

        ensureCapacity(size + numBits);
        for (int numBitsLeft = numBits; numBitsLeft > 0; numBitsLeft--) {
            // Walks from bit numBits - 1 down to bit 0, so higher bits are appended first.
            append(((value >> (numBitsLeft - 1)) & 0x01) == 1);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BitArray)) {
            return false;
        }
        BitArray other = (BitArray) o;
        return size == other.size && Arrays.equals(bits, other.bits);
    }

    @Override
    public int hashCode() {
        return 31 * size + Arrays.hashCode(bits);
    }

    @Override
    public BitArray clone() {
        return new BitArray(bits.clone(), size);
    }

    /**
     * Writes {@code numBytes} bytes built from the bits starting at {@code bitOffset}
     *
     * @param bitOffset first bit to start reading
     * @param array array to write into. Each byte is filled most-significant bit first.
     * @param offset position in array to start writing
     * @param numBytes how many bytes to write
     */
    public void toBytes(int bitOffset, byte[] array, int offset, int numBytes) {
        for (int i = 0; i < numBytes; i++) {
            int theByte = 0;
            for (int j = 0; j < 8; j++) {
                // The first bit read becomes bit 7 of the byte; for example, bits 1,0,0,0,0,0,0,1
                // give 0x81.
                if (get(bitOffset)) {
                    theByte |= 1 << (7 - j);
                }
                bitOffset++;
            }
            array[offset + i] = (byte) theByte;
        }
    }

    /** XORs the bits of {@code other} into this array; both must have the same size. */
    public void xor(BitArray other) {
        if (size != other.size) {
            throw new IllegalArgumentException("Sizes don't match");
        }
        for (int i = 0; i < bits.length; i++) {
            // The last int could be incomplete (i.e. not have 32 bits in
            // it) but there is no problem since 0 XOR 0 == 0.
            bits[i] ^= other.bits[i];
        }
    }

    @Override
    public String toString() {
        // One character per bit plus a space per 8 bits; for example, 16 bits take 18 characters.
        StringBuilder result = new StringBuilder(size + (size / 8) + 1);
        for (int i = 0; i < size; i++) {
            // A space goes before every group of 8, including the first, so the result starts with
            // a space when size > 0.
            if ((i & 0x07) == 0) {
                result.append(' ');
            }
            result.append(get(i) ? 'X' : '.');
        }
        return result.toString();
    }

    /**
     * Keeps the given array as is; clone hands in its own copy.
     */
    BitArray(int[] bits, int size) {
        this.bits = bits;
        this.size = size;
    }
    public int getSizeInBytes() {
        // Rounds up to whole bytes: 9 bits give 2.
        return (size + 7) / 8;
    }
}
