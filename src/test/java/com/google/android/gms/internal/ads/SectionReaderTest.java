/*
 * Tests an I1 reader on hand-built payloads; the Sections listener copies out each section passed
 * to g, and the tests count those deliveries. One test splits a good payload across two calls,
 * then feeds one with a broken CRC. The other checks when deliveries resume after a stuffed start,
 * e() and d(...).
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class SectionReaderTest {
    /** Collects the sections the reader delivers, as the bytes between position and limit. */
    static final class Sections implements H1 {
        final List<byte[]> delivered = new ArrayList<>();

        @Override
        public void g(up section) {
            delivered.add(Arrays.copyOfRange(section.a, section.b, section.c));
        }

        @Override
        public void d(ar timestampAdjuster, j_2 output, M1 idGenerator) {
        }
    }

    /** MPEG-2 section CRC, written out here so that the reader's check is tested against it. */
    static int crc(byte[] data, int length) {
        // The register starts as all ones, takes bits most significant first, and is not XORed at
        // the end. A negative value means the top bit is set before the shift.
        int crc = -1;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xFF) << 24;
            for (int bit = 0; bit < 8; bit++) {
                crc = crc < 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        return crc;
    }

    /** A payload: pointer byte 0, then a section with the syntax bit, a 5-byte body and its CRC. */
    static up payload(boolean goodCrc) {
        byte[] section = {0x02, (byte) 0xB0, 0x09, 1, 2, 3, 4, 5, 0, 0, 0, 0};
        // The CRC covers the first 8 bytes; a bad one has its lowest bit flipped.
        int crc = crc(section, 8) ^ (goodCrc ? 0 : 1);
        for (int i = 0; i < 4; i++) {
            // Written big-endian: i = 0 takes bits 24 to 31.
            section[8 + i] = (byte) (crc >>> (24 - 8 * i));
        }
        // One byte longer than the section, with index 0 left for the pointer byte: 13 bytes in
        // all.
        up buffer = new up(section.length + 1);
        System.arraycopy(section, 0, buffer.a, 1, section.length);
        return buffer;
    }

    @Test
    public void readsASectionAcrossPacketsAndDropsABadCrc() {
        Sections sections = new Sections();
        I1 reader = new I1(sections);
        up whole = payload(true);
        up first = new up(6);
        // The 13 bytes split into 6 and 7, cutting the section mid-body, so the first call alone
        // cannot complete it.
        System.arraycopy(whole.a, 0, first.a, 0, 6);
        up rest = new up(7);
        System.arraycopy(whole.a, 6, rest.a, 0, 7);
        reader.a(1, first);
        assertEquals(0, sections.delivered.size());
        reader.a(0, rest);
        assertEquals(1, sections.delivered.size());
        // The delivered section is 8 bytes and ends before the 4 CRC bytes.
        assertArrayEquals(new byte[] {0x02, (byte) 0xB0, 0x09, 1, 2, 3, 4, 5}, sections.delivered.get(0));

        // A payload start whose CRC is broken must add no section.
        reader.a(1, payload(false));
        assertEquals(1, sections.delivered.size());
        // after a bad CRC nothing is read until the next payload start
        reader.a(0, payload(true));
        assertEquals(1, sections.delivered.size());
        reader.a(1, payload(true));
        assertEquals(2, sections.delivered.size());
    }

    @Test
    public void stuffingAndResetWaitForThePayloadStart() {
        Sections sections = new Sections();
        I1 reader = new I1(sections);
        up stuffed = new up(3);
        stuffed.a[1] = (byte) 0xFF;
        stuffed.a[2] = 0x02;
        // A start with 0xFF after the pointer byte, followed by a continuation that carries a
        // whole section, still yields nothing.
        reader.a(1, stuffed);
        reader.a(0, payload(true));
        assertEquals(0, sections.delivered.size());
        reader.e();
        reader.a(0, payload(true));
        assertEquals(0, sections.delivered.size());
        // After e() a continuation still delivers nothing; after d(null, null, null), the next
        // call with 1 delivers a section.
        reader.d(null, null, null);
        reader.a(1, payload(true));
        assertEquals(1, sections.delivered.size());
    }
}
