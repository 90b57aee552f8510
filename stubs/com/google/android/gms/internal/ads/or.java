package com.google.android.gms.internal.ads;

/**
 * Stand-in for the media parser's utility class (bundled in the ads SDK): the CRC-32 of MPEG-2
 * sections (polynomial 0x04C11DB7, most significant bit first, no final xor).
 */
public final class or {
    public static int j(int start, int end, int initial, byte[] data) {
        int crc = initial;
        for (int i = start; i < end; i++) {
            crc ^= (data[i] & 0xFF) << 24;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        return crc;
    }
}
