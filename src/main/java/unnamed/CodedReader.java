package unnamed;

import com.google.android.gms.internal.vision.zzeo;
import com.google.android.gms.internal.vision.zzez;
import com.google.android.gms.internal.vision.zzfk;
import com.google.android.gms.internal.vision.zzga;
import com.google.android.gms.internal.vision.zzgf;
import com.google.android.gms.internal.vision.zzhf;
import com.google.android.gms.internal.vision.zzhq;

import java.io.IOException;
import java.util.Arrays;

/**
 * Reads protocol buffer wire data from a slice of one byte array, bounded by bufferEnd and the
 * current limit.
 */
public final class CodedReader
    extends zzez
{
    public final boolean aliased;

    public final byte[] buffer;

    /**
     * Array index where the slice begins; t() and limits are counted from here.
     */
    public int bufferStart;

    /**
     * One past the last readable byte; lowered while a limit is in force, with the hidden count
     * kept in sizeAdjust.
     */
    public int bufferEnd;

    /**
     * Limit as a byte count from bufferStart; Integer.MAX_VALUE means no limit.
     */
    public int currentLimit;

    /**
     * Bytes cut off bufferEnd by the limit; recalculateLimit adds them back before applying a new
     * limit.
     */
    public int sizeAdjust;

    /**
     * Tag from the last s(), or 0 at end of data; a(int) checks it.
     */
    public int lastTag;

    /**
     * Absolute index of the next byte to read.
     */
    public int position;

    public CodedReader(byte[] buffer, int off, int len, boolean aliased) {
        super(null);
        this.currentLimit = Integer.MAX_VALUE;
        this.buffer = buffer;
        this.bufferEnd = off + len;
        this.position = off;
        this.bufferStart = this.position;
        this.aliased = aliased;
    }

    /**
     * Bytes consumed since the slice start; offset 10 and position 13 give 3.
     */
    @Override
    public final int t() {
        return this.position - this.bufferStart;
    }

    /**
     * Decodes a varint of up to ten bytes, keeping the low 32 bits; a byte with its top bit set
     * means more follow.
     */
    public final int readRawVarint32()
        throws IOException
    {
        int tmp = this.position;
        // fast path: enough bytes remain to decode without bounds checks
        if (this.bufferEnd != tmp) {
            final byte[] buf = this.buffer;
            // short read: read a single byte
            int firstByte;
            // A non-negative byte has no continuation bit, so it is the whole value.
            if ((firstByte = buf[tmp++]) >= 0) {
                this.position = tmp;
                return firstByte;
            }

            // With nine more bytes present the longest varint fits, so the unrolled reads need no
            // bounds checks.
            if (this.bufferEnd - tmp >= 10 - 1) {
                int b;
                // Bytes are XORed in sign-extended, so the sign flips with each continuation bit;
                // here negative means that byte ended the value, and the ~0 masks strip the
                // leftover bits.
                if ((firstByte ^= buf[tmp++] << 7) < 0) {
                    firstByte ^= (~0 << 7);
                } else if ((firstByte ^= buf[tmp++] << 14) >= 0) {
                    // Three bytes ended here; the test above is inverted because each byte flips
                    // the sign.
                    firstByte ^= ~0 << 7 ^ ~0 << 14;
                } else if ((firstByte ^= buf[tmp++] << 21) < 0) {
                    firstByte ^= ~0 << 7 ^ ~0 << 14 ^ ~0 << 21;
                } else {
                    // Fifth byte: bits 28 to 31 are the last that fit in an int.
                    b = buf[tmp++];
                    // Negative 32-bit values are written as ten bytes; bytes after the fifth are
                    // checked for termination only and their bits dropped.
                    firstByte ^= b << 28 ^ (~0 << 7 ^ ~0 << 14 ^ ~0 << 21 ^ ~0 << 28);
                    // skip the remaining bytes of an over-long varint
                    if (b < 0 && buf[tmp++] < 0 && buf[tmp++] < 0 && buf[tmp++] < 0
                            && buf[tmp++] < 0 && buf[tmp++] < 0) {
                        // A tenth byte still continuing is malformed; position is unchanged, so
                        // the slow path rereads from the start and throws zzgf.c().
                        return (int)(this.readRawVarint64SlowPath());
                    }
                }

                this.position = tmp;
                return firstByte;
            }
        }

        // Under ten bytes left, or none: the slow path reads byte by byte and throws zzgf.a() at
        // the end.
        return (int)(this.readRawVarint64SlowPath());
    }

    /**
     * Same scheme as readRawVarint32, kept in a long once the value passes 28 bits; the long
     * constants play the role of the ~0 masks.
     */
    public final long readRawVarint64()
        throws IOException
    {
        int tmp = this.position;
        if (this.bufferEnd != tmp) {
            final byte[] buf = this.buffer;
            long b;
            int tmp1;
            if ((tmp1 = buf[tmp++]) >= 0) {
                this.position = tmp;
                return tmp1;
            }
            if (this.bufferEnd - tmp >= 10 - 1) {
                if ((tmp1 ^= buf[tmp++] << 7) < 0) {
                    b = tmp1 ^ (~0 << 7);
                } else if ((tmp1 ^= buf[tmp++] << 14) >= 0) {
                    b = tmp1 ^ (~0 << 7 ^ ~0 << 14);
                } else if ((tmp1 ^= buf[tmp++] << 21) < 0) {
                    b = tmp1 ^ (~0 << 7 ^ ~0 << 14 ^ ~0 << 21);
                } else {
                    b = tmp1 ^ (long)buf[tmp++] << 28;
                    if (b < 0L) {
                        b = b ^ (long)buf[tmp++] << 35;
                        if (b < 0L) {
                            b = b ^ -34093383808L;
                        } else {
                            b = b ^ (long)buf[tmp++] << 42;
                            if (b >= 0L) {
                                b = b ^ 4363953127296L;
                            } else {
                                b = b ^ (long)buf[tmp++] << 49;
                                if (b >= 0L) {
                                    b = b ^ (long)buf[tmp++] << 56 ^ 0xfe03f80fe03f80L;
                                    // A tenth byte still continuing is malformed; the slow path
                                    // rereads it and throws.
                                    if (b < 0L && buf[tmp++] < 0L) {
                                        return this.readRawVarint64SlowPath();
                                    }
                                } else {
                                    b = b ^ -558586000294016L;
                                }
                            }
                        }
                    } else {
                        b = b ^ 266354560L;
                    }
                }
                this.position = tmp;
                return b;
            }
        }
        return this.readRawVarint64SlowPath();
    }

    /**
     * Four bytes, least significant first: 01 02 03 04 gives 0x04030201. Too few throws zzgf.a()
     * with position unmoved.
     */
    public final int readRawLittleEndian32()
        throws IOException
    {
        int tmp;
        if (this.bufferEnd - (tmp = this.position) < 4) {
            throw zzgf.a();
        } else {
            final byte[] buf;
            this.position = tmp + 4;
            return (((buf = this.buffer)[tmp] & 255) |
                    ((buf[tmp + 1] & 255) << 8) |
                    (((buf[tmp + 2] & 255)) << 16) |
                    (((buf[tmp + 3] & 255)) << 24));
        }
    }

    /**
     * Eight bytes, least significant first; too few throws zzgf.a() with position unmoved.
     */
    public final long readRawLittleEndian64()
        throws IOException
    {
        long res;
        int tmp;
        if (this.bufferEnd - (tmp = this.position) < 8) {
            throw zzgf.a();
        } else {
            final byte[] buf;
            this.position = tmp + 8;
            res = ((long)((buf = this.buffer)[tmp] & 255) |
                    ((long)(buf[tmp + 1] & 255)) << 8 |
                    ((long)(buf[tmp + 2] & 255)) << 16 |
                    ((long)(buf[tmp + 3] & 255)) << 24 |
                    ((long)(buf[tmp + 4] & 255)) << 32 |
                    ((long)(buf[tmp + 5] & 255)) << 40 |
                    ((long)(buf[tmp + 6] & 255)) << 48 |
                    ((long)(buf[tmp + 7] & 255)) << 56);
        }
        return res;
    }

    /**
     * Stops at bufferEnd, so a pushed limit bounds it too.
     */
    public final byte readRawByte()
        throws IOException
    {
        int tmp;
        if ((tmp = this.position) == this.bufferEnd) {
            throw zzgf.a();
        } else {
            final byte[] buf;
            byte res;
            this.position = tmp + 1;
            res = (buf = this.buffer)[tmp];
            return res;
        }
    }

    /**
     * Restores bytes hidden by the old limit, then hides what lies past currentLimit; a 100-byte
     * slice with limit 40 gives bufferEnd bufferStart+40 and sizeAdjust 60.
     */
    public final void recalculateLimit() {
        this.bufferEnd += this.sizeAdjust;
        final int hypoc;
        if ((hypoc = this.bufferEnd - this.bufferStart) > this.currentLimit) {
            this.sizeAdjust = hypoc - this.currentLimit;
            this.bufferEnd -= this.sizeAdjust;
        } else {
            this.sizeAdjust = 0;
        }
    }

    @Override
    public final void e(int newLimit) {
        this.currentLimit = newLimit;
        this.recalculateLimit();
    }

    /**
     * Pushes a limit that many bytes past the current offset and returns the old one for e(int).
     * Negative throws zzgf.b(); past the current limit throws zzgf.a(), so nested limits only
     * shrink.
     */
    @Override
    public final int d(int thatMistake)
        throws zzgf
    {
        if (thatMistake < 0) {
            throw zzgf.b();
        } else if (thatMistake + this.t() > this.currentLimit) {
            throw zzgf.a();
        } else {
            int oldLimit = this.currentLimit;
            this.currentLimit = thatMistake + this.t();
            this.recalculateLimit();
            return oldLimit;
        }
    }

    /**
     * Returns the next tag, or 0 at end of data or of the limit.
     */
    @Override
    public final int s()
        throws IOException
    {
        if (this.d()) {
            this.lastTag = 0;
            return 0;
        } else {
            this.lastTag = this.readRawVarint32();
            // Dropping the three wire-type bits leaves the field number; 0 is rejected with
            // zzgf.d().
            if (this.lastTag >>> 3 != 0) {
                return this.lastTag;
            } else {
                throw zzgf.d();
            }
        }

    }

    @Override
    public final double a() throws IOException {
        return Double.longBitsToDouble(this.readRawLittleEndian64());
    }

    @Override
    public final float b() throws IOException {
        return Float.intBitsToFloat(this.readRawLittleEndian32());
    }

    @Override
    public final long e() throws IOException {
        return this.readRawVarint64();
    }

    @Override
    public final long f() throws IOException {
        return this.readRawVarint64();
    }

    @Override
    public final int g() throws IOException {
        return this.readRawVarint32();
    }

    @Override
    public final long h() throws IOException {
        return this.readRawLittleEndian64();
    }

    @Override
    public final int i() throws IOException {
        return this.readRawLittleEndian32();
    }

    @Override
    public final boolean j() throws IOException {
        return this.readRawVarint64() != 0L;
    }

    /**
     * Reads a length-prefixed string via zzga.a. Length 0 returns an empty string, negative throws
     * zzgf.b(), past bufferEnd throws zzgf.a().
     */
    @Override
    public final String c() throws IOException {
        String ret = null;
        int len;
        if ((len = this.readRawVarint32()) <= 0 || len > this.bufferEnd - (this.position)) {
            if (len == 0) {
                return "";
            } else if (len < 0) {
                throw zzgf.b();
            } else {
                throw zzgf.a();
            }
        } else {
            ret = new String(this.buffer, this.position, len, zzga.a);
            this.position += len;
        }
        return ret;
    }

    /**
     * Same checks as c(), but decoded with Utf8.decode.
     */
    @Override
    public final String k() throws IOException {
        String ret = null;
        int len;
        if ((len = this.readRawVarint32()) <= 0 || len > this.bufferEnd - (this.position)) {
            if (len == 0) {
                return "";
            } else if (len <= 0) {
                throw zzgf.b();
            } else {
                throw zzgf.a();
            }
        } else {
            ret = Utf8.decode(this.buffer, this.position, len);
            this.position += len;
        }
        return ret;
    }

    /**
     * Length-prefixed bytes: 0 gives zzeo.a, negative throws zzgf.b(), too long throws zzgf.a().
     */
    @Override
    public final zzeo l() throws IOException {
        zzeo ret = null;
        int len;
        if ((len = this.readRawVarint32()) <= 0 || len > this.bufferEnd - (this.position)) {
            if (len == 0) {
                return zzeo.a;
            } else if (len <= 0 || len > this.bufferEnd - (this.position)) {
                byte[] buf1;
                if (len > 0) {
                    throw zzgf.a();
                } else if (len == 0) {
                    buf1 = zzga.c;
                    ret = zzeo.a(buf1);
                } else {
                    throw zzgf.b();
                }
            } else {
                byte[] speculation;
                zzeo retb;
                speculation = Arrays.copyOfRange(this.buffer, this.position, this.position = len + this.position);
                retb = zzeo.a(speculation);
                ret = retb;
            }
        } else {
            ret = zzeo.a(this.buffer, this.position, len);
            this.position += len;
        }
        return ret;
    }

    @Override
    public final int m() throws IOException {
        return this.readRawVarint32();
    }

    @Override
    public final int n() throws IOException {
        return this.readRawVarint32();
    }

    @Override
    public final int o() throws IOException {
        return this.readRawLittleEndian32();
    }

    @Override
    public final long p() throws IOException {
        return this.readRawLittleEndian64();
    }

    @Override
    public final int q() throws IOException {
        int leRaw;
        return zzez.g(leRaw = this.readRawVarint32());
    }

    @Override
    public final long r() throws IOException {
        return zzez.a(this.readRawVarint64());
    }

    /**
     * Negative count throws zzgf.b(), past bufferEnd throws zzgf.a(); position stays put on
     * either.
     */
    @Override
    public final void f(int bytesToSkip) throws IOException {
        if (bytesToSkip < 0 || bytesToSkip > this.bufferEnd - (this.position)) {
            if (bytesToSkip < 0) {
                throw zzgf.b();
            }
            throw zzgf.a();
        } else {
            this.position += bytesToSkip;
        }
    }

    /**
     * bufferEnd also marks the end of the current limit.
     */
    @Override
    public final boolean d() throws IOException {
        return this.position == this.bufferEnd;
    }

    /**
     * Seven bits per byte, least significant first: AC 02 gives 44 + 2<<7 = 300. Ten continuing
     * bytes throw zzgf.c(); running out throws zzgf.a().
     */
    public final long readRawVarint64SlowPath()
        throws IOException
    {
        long res = 0;
        int ctr = 0;
        while (ctr < 64) {
            byte b;
            res |= (long)(((b = this.readRawByte()) & 127)) << ctr;
            if ((b & 255 & 128) == 0) {
                return res;
            }
            ctr += 7;
        }
        throw zzgf.c();
    }

    /**
     * lastTag is 0 only after s() reached the end, so a(0) demands exactly that.
     */
    @Override
    public final void a(int wireValue) throws zzgf {
        if (this.lastTag != wireValue) {
            throw zzgf.e();
        }
    }

    /**
     * Skips one field of the tag; returns false only for an end-group tag. Wire types 6 and 7
     * throw zzgf.f().
     */
    @Override
    public final boolean b(int tag)
        throws IOException
    {
        int incredibleTag;
        switch (tag & 7) {
            case 4:
                // end group
                return false;
            case 5:
                // 32 bit
                this.f(4);
                return true;
            case 1:
                // 64 bit
                this.f(8);
                return true;
            case 0:
                // varint
                if (this.bufferEnd - this.position < 10) {
                    for (int ctr = 0; ctr < 10; ctr++) {
                        if (this.readRawByte() >= 0) {
                            return true;
                        }
                    }
                    throw zzgf.c();
                } else {
                    // tag is reused as the counter; it is not read again in this case.
                    for (tag = 0; tag < 10; ++tag) {
                        if (this.buffer[this.position++] >= 0) {
                            return true;
                        }
                    }
                    throw zzgf.c();
                }
            case 3:
                // begin group
                do {
                    // Skips nested fields until an end-group tag makes b return false, or data
                    // ends.
                    incredibleTag = this.s();
                } while (incredibleTag != 0 && this.b(incredibleTag));
                // The end tag needs the same field number with type 4: start tag 11 needs 12.
                this.a(tag >>> 3 << 3 | 4);
                return true;
            case 2:
                // length-delimited
                this.f(this.readRawVarint32());
                return true;
            default:
                throw zzgf.f();
        }
    }

    @Override
    public final <T extends zzhf> T a(zzhq<T> parser, zzfk registry) throws IOException {
        int len = this.readRawVarint32();
        final int oldLimit;
        zzhf merged;
        // Throws zzgf.g() once this.a has reached this.b.
        if (this.a >= this.b) {
            throw zzgf.g();
        } else {
            // The length is checked against the current limit before parsing starts.
            oldLimit = this.d(len);
            // track the recursion depth
            ++this.a;
            // merge message from this stream
            merged = parser.a(this, registry);
            // The nested message must end exactly at its limit.
            this.a(0);
            --this.a;
            // Restoring the outer limit lets reading continue after the nested message.
            this.e(oldLimit);
            return (T) merged;
        }
    }

}
