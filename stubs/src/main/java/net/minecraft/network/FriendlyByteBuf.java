// Stand-in for Minecraft's FriendlyByteBuf: a growing byte buffer with floats and var-ints.
package net.minecraft.network;

import java.util.Arrays;

public class FriendlyByteBuf {
    private byte[] bytes = new byte[16];
    private int written, read;

    private void put(int b) {
        if (written == bytes.length) bytes = Arrays.copyOf(bytes, written * 2);
        bytes[written++] = (byte) b;
    }

    private int next() {
        if (read >= written) throw new IndexOutOfBoundsException("No more bytes to read");
        return bytes[read++] & 0xFF;
    }

    public void writeFloat(float value) { int bits = Float.floatToIntBits(value); for (int shift = 24; shift >= 0; shift -= 8) put(bits >>> shift); }

    public float readFloat() { int bits = 0; for (int i = 0; i < 4; i++) bits = bits << 8 | next(); return Float.intBitsToFloat(bits); }

    /** Seven bits a byte, low bits first; the high bit says another byte follows. */
    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) { put(value & 0x7F | 0x80); value >>>= 7; }
        put(value);
    }

    public int readVarInt() {
        int value = 0, shift = 0, b;
        do { b = next(); value |= (b & 0x7F) << shift; shift += 7; } while ((b & 0x80) != 0 && shift < 35);
        return value;
    }
}
