/*
 * Assembles length-prefixed sections from chunks of buffer data and passes each complete one to
 * the H1 held in a. Method a keeps its progress across calls in d (bytes collected so far), c
 * (expected total) and e (the header flag bit), and copies into the reusable up in b. While f is
 * set, input is skipped until a call arrives with flag bit 1. Methods d and e set f, as do a
 * leading value of 255 and a nonzero or.j result.
 */
package com.google.android.gms.internal.ads;

import java.util.Arrays;

public final class I1 implements N1 {
    public final H1 a;
    public final up b;
    public int c;
    public int d;
    public boolean e;
    public boolean f;

    public I1(H1 reader) {
        this.a = reader;
        this.b = new up(32);
    }

    @Override // com.google.android.gms.internal.ads.N1
    public final void a(int flags, up buffer) {
        int start;
        boolean payloadStart = (flags & 1) != 0;
        if (payloadStart) {
            int pointer = buffer.o();
            start = buffer.b + pointer;
        } else {
            start = -1;
        }
        // start is used only here, where payloadStart is true, so the -1 never reaches buffer.e.
        if (this.f) {
            if (!payloadStart) {
                return;
            }
            this.f = false;
            buffer.e(start);
            this.d = 0;
        }
        while (buffer.h() > 0) {
            int read = this.d;
            up section = this.b;
            if (read < 3) {
                // The leading value is checked only when a section begins. A value of 255 ends
                // this call and waits for flag bit 1.
                if (read == 0) {
                    int leadingByte = buffer.o();
                    buffer.e(buffer.b - 1);
                    if (leadingByte == 255) {
                        this.f = true;
                        return;
                    }
                }
                // the first 3 bytes form the section header
                int headerBytes = Math.min(buffer.h(), 3 - this.d);
                buffer.a(section.a, this.d, headerBytes);
                int headerRead = this.d + headerBytes;
                this.d = headerRead;
                if (headerRead == 3) {
                    section.e(0);
                    section.d(3);
                    section.f(1);
                    int first = section.o();
                    int second = section.o();
                    this.e = (first & 128) != 0;
                    // The length comes from the low 4 bits of first and all of second, plus the 3
                    // header bytes. For example, first 0xB0 and second 0x0D give 13 + 3 = 16, and
                    // e becomes true because 0xB0 has bit 128 set.
                    int total = (((first & 15) << 8) | second) + 3;
                    this.c = total;
                    byte[] data = section.a;
                    if (data.length < total) {
                        int length = data.length;
                        // The array grows at least to total, usually by doubling, but never past
                        // 4098. That cap is the largest total possible, (15 << 8 | 255) + 3. For
                        // example, length 32 with total 40 grows to 64.
                        int newSize = Math.min(4098, Math.max(total, length + length));
                        byte[] current = section.a;
                        if (newSize > current.length) {
                            section.a = Arrays.copyOf(current, newSize);
                        }
                    }
                }
            } else {
                // No more than the bytes still missing are copied, so any surplus stays in buffer
                // for the next section in this loop.
                int bodyBytes = Math.min(buffer.h(), this.c - read);
                buffer.a(section.a, this.d, bodyBytes);
                int bodyRead = this.d + bodyBytes;
                this.d = bodyRead;
                int total = this.c;
                if (bodyRead == total) {
                    if (this.e) {
                        // When e is set, or.j over the whole section must give 0; otherwise the
                        // section is dropped and f is set. An accepted section then passes c - 4
                        // to section.d instead of total.
                        if (or.j(0, total, -1, section.a) != 0) {
                            this.f = true;
                            return;
                        }
                        section.d(this.c - 4);
                    } else {
                        section.d(total);
                    }
                    section.e(0);
                    this.a.g(section);
                    // Resetting d makes the next bytes start a new header.
                    this.d = 0;
                }
            }
        }
    }

    @Override // com.google.android.gms.internal.ads.N1
    public final void d(ar ar, j_2 output, M1 m1) {
        a.d(ar, output, m1);
        // After delegating to a, input is skipped until a call with flag bit 1.
        this.f = true;
    }

    @Override // com.google.android.gms.internal.ads.N1
    public final void e() {
        this.f = true;
    }
}
