/*
 * Computes an MD5 digest of a string. digest resets the chaining state and feeds the string's
 * bytes to updateBuffer. updateBuffer collects bytes into 64-byte blocks and passes each full
 * block to transformBlock. digest then appends PADDING and the 8-byte bit length, writes state
 * little-endian into digestBytes and renders that as hex. All working data lives in instance
 * fields, so every call starts with reset.
 */
package com.cyvitro.net;

/**
 * MD5 摘要，结果为小写十六进制字符串
 */
public final class SignUtil {
    /**
     * Four 32-bit chaining words held in longs; only the low 32 bits of each are meaningful.
     */
    private long[] state = new long[4];
    /**
     * Bits hashed so far: count[0] holds the low part and count[1] the high part.
     */
    private long[] count = new long[2];
    /**
     * Holds the bytes of an unfinished block between updateBuffer calls.
     */
    private byte[] buffer = new byte[64];
    private byte[] digestBytes = new byte[16];
    private String hexDigest;
    /**
     * One 0x80 byte followed by 63 zeros, built in the static block below.
     */
    private static byte[] PADDING;

    public SignUtil() {
        this.reset();
    }

    /**
     * buffer is not cleared: with count at zero the next bytes are written from index 0, and a
     * block is transformed only after it has been completely refilled.
     */
    private void reset() {
        this.count[0] = 0L;
        this.count[1] = 0L;
        this.state[0] = 1732584193L;
        this.state[1] = 4023233417L;
        this.state[2] = 2562383102L;
        this.state[3] = 271733878L;
    }

    /**
     * Maps a signed byte to 0..255; for example -1 becomes 255 and 127 stays 127.
     */
    private static long toUnsigned(byte value) {
        int result = value;
        if (value < 0) {
            result = value & 255;
        }

        return (long) result;
    }

    /**
     * Round-one step: F = (x&y)|(~x&z), added to acc, word and constant, rotated left by shift,
     * then added to x. The (int) casts keep only the low 32 bits before rotating. Since AND, OR,
     * NOT and addition never carry high bits downward, stray upper bits in the longs never affect
     * the result.
     */
    private long ffStep(long acc, long x, long y, long z, long word, long shift, long constant) {
        long sum = x & y | ~x & z;
        sum = acc + sum + word + constant;
        acc = (long)((int)sum << (int)shift | (int)sum >>> (int)(32L - shift));
        return acc + x;
    }

    /**
     * Round-two step, same pattern with G = (x&z)|(y&~z).
     */
    private long ggStep(long acc, long x, long y, long z, long word, long shift, long constant) {
        long sum = x & z | y & ~z;
        sum = acc + sum + word + constant;
        acc = (long)((int)sum << (int)shift | (int)sum >>> (int)(32L - shift));
        return acc + x;
    }

    /**
     * Round-three step, same pattern with H = x^y^z.
     */
    private long hhStep(long acc, long x, long y, long z, long word, long shift, long constant) {
        long sum = x ^ y ^ z;
        sum = acc + sum + word + constant;
        acc = (long)((int)sum << (int)shift | (int)sum >>> (int)(32L - shift));
        return acc + x;
    }

    /**
     * Round-four step, same pattern with I = y^(x|~z).
     */
    private long iiStep(long acc, long x, long y, long z, long word, long shift, long constant) {
        long sum = x | ~z;
        sum = acc + (sum ^ y) + word + constant;
        acc = (long)((int)sum << (int)shift | (int)sum >>> (int)(32L - shift));
        return acc + x;
    }

    /**
     * Compresses one 64-byte block into state: 16 little-endian words, four rounds of 16 steps,
     * then the results are added back into state.
     */
    private void transformBlock(byte[] input) {
        long hashA = this.state[0];
        long hashB = this.state[1];
        long hashC = this.state[2];
        long hashD = this.state[3];
        long[] block = new long[16];
        int j = 0;

        for (int i = 0; i < 64; i += 4) {
            // Little-endian packing: bytes 01 02 03 04 give the word 0x04030201.
            block[j] = toUnsigned(input[i]) | toUnsigned(input[i + 1]) << 8 | toUnsigned(input[i + 2]) << 16 | toUnsigned(input[i + 3]) << 24;
            ++j;
        }

        // Each step overwrites one register while the roles rotate A, D, C, B. The word order,
        // shift amounts and constants per step are the fixed MD5 schedule, so reordering any line
        // changes the digest.
        hashA = this.ffStep(hashA, hashB, hashC, hashD, block[0], 7L, 3614090360L);
        hashD = this.ffStep(hashD, hashA, hashB, hashC, block[1], 12L, 3905402710L);
        hashC = this.ffStep(hashC, hashD, hashA, hashB, block[2], 17L, 606105819L);
        hashB = this.ffStep(hashB, hashC, hashD, hashA, block[3], 22L, 3250441966L);
        hashA = this.ffStep(hashA, hashB, hashC, hashD, block[4], 7L, 4118548399L);
        hashD = this.ffStep(hashD, hashA, hashB, hashC, block[5], 12L, 1200080426L);
        hashC = this.ffStep(hashC, hashD, hashA, hashB, block[6], 17L, 2821735955L);
        hashB = this.ffStep(hashB, hashC, hashD, hashA, block[7], 22L, 4249261313L);
        hashA = this.ffStep(hashA, hashB, hashC, hashD, block[8], 7L, 1770035416L);
        hashD = this.ffStep(hashD, hashA, hashB, hashC, block[9], 12L, 2336552879L);
        hashC = this.ffStep(hashC, hashD, hashA, hashB, block[10], 17L, 4294925233L);
        hashB = this.ffStep(hashB, hashC, hashD, hashA, block[11], 22L, 2304563134L);
        hashA = this.ffStep(hashA, hashB, hashC, hashD, block[12], 7L, 1804603682L);
        hashD = this.ffStep(hashD, hashA, hashB, hashC, block[13], 12L, 4254626195L);
        hashC = this.ffStep(hashC, hashD, hashA, hashB, block[14], 17L, 2792965006L);
        hashB = this.ffStep(hashB, hashC, hashD, hashA, block[15], 22L, 1236535329L);
        hashA = this.ggStep(hashA, hashB, hashC, hashD, block[1], 5L, 4129170786L);
        hashD = this.ggStep(hashD, hashA, hashB, hashC, block[6], 9L, 3225465664L);
        hashC = this.ggStep(hashC, hashD, hashA, hashB, block[11], 14L, 643717713L);
        hashB = this.ggStep(hashB, hashC, hashD, hashA, block[0], 20L, 3921069994L);
        hashA = this.ggStep(hashA, hashB, hashC, hashD, block[5], 5L, 3593408605L);
        hashD = this.ggStep(hashD, hashA, hashB, hashC, block[10], 9L, 38016083L);
        hashC = this.ggStep(hashC, hashD, hashA, hashB, block[15], 14L, 3634488961L);
        hashB = this.ggStep(hashB, hashC, hashD, hashA, block[4], 20L, 3889429448L);
        hashA = this.ggStep(hashA, hashB, hashC, hashD, block[9], 5L, 568446438L);
        hashD = this.ggStep(hashD, hashA, hashB, hashC, block[14], 9L, 3275163606L);
        hashC = this.ggStep(hashC, hashD, hashA, hashB, block[3], 14L, 4107603335L);
        hashB = this.ggStep(hashB, hashC, hashD, hashA, block[8], 20L, 1163531501L);
        hashA = this.ggStep(hashA, hashB, hashC, hashD, block[13], 5L, 2850285829L);
        hashD = this.ggStep(hashD, hashA, hashB, hashC, block[2], 9L, 4243563512L);
        hashC = this.ggStep(hashC, hashD, hashA, hashB, block[7], 14L, 1735328473L);
        hashB = this.ggStep(hashB, hashC, hashD, hashA, block[12], 20L, 2368359562L);
        hashA = this.hhStep(hashA, hashB, hashC, hashD, block[5], 4L, 4294588738L);
        hashD = this.hhStep(hashD, hashA, hashB, hashC, block[8], 11L, 2272392833L);
        hashC = this.hhStep(hashC, hashD, hashA, hashB, block[11], 16L, 1839030562L);
        hashB = this.hhStep(hashB, hashC, hashD, hashA, block[14], 23L, 4259657740L);
        hashA = this.hhStep(hashA, hashB, hashC, hashD, block[1], 4L, 2763975236L);
        hashD = this.hhStep(hashD, hashA, hashB, hashC, block[4], 11L, 1272893353L);
        hashC = this.hhStep(hashC, hashD, hashA, hashB, block[7], 16L, 4139469664L);
        hashB = this.hhStep(hashB, hashC, hashD, hashA, block[10], 23L, 3200236656L);
        hashA = this.hhStep(hashA, hashB, hashC, hashD, block[13], 4L, 681279174L);
        hashD = this.hhStep(hashD, hashA, hashB, hashC, block[0], 11L, 3936430074L);
        hashC = this.hhStep(hashC, hashD, hashA, hashB, block[3], 16L, 3572445317L);
        hashB = this.hhStep(hashB, hashC, hashD, hashA, block[6], 23L, 76029189L);
        hashA = this.hhStep(hashA, hashB, hashC, hashD, block[9], 4L, 3654602809L);
        hashD = this.hhStep(hashD, hashA, hashB, hashC, block[12], 11L, 3873151461L);
        hashC = this.hhStep(hashC, hashD, hashA, hashB, block[15], 16L, 530742520L);
        hashB = this.hhStep(hashB, hashC, hashD, hashA, block[2], 23L, 3299628645L);
        hashA = this.iiStep(hashA, hashB, hashC, hashD, block[0], 6L, 4096336452L);
        hashD = this.iiStep(hashD, hashA, hashB, hashC, block[7], 10L, 1126891415L);
        hashC = this.iiStep(hashC, hashD, hashA, hashB, block[14], 15L, 2878612391L);
        hashB = this.iiStep(hashB, hashC, hashD, hashA, block[5], 21L, 4237533241L);
        hashA = this.iiStep(hashA, hashB, hashC, hashD, block[12], 6L, 1700485571L);
        hashD = this.iiStep(hashD, hashA, hashB, hashC, block[3], 10L, 2399980690L);
        hashC = this.iiStep(hashC, hashD, hashA, hashB, block[10], 15L, 4293915773L);
        hashB = this.iiStep(hashB, hashC, hashD, hashA, block[1], 21L, 2240044497L);
        hashA = this.iiStep(hashA, hashB, hashC, hashD, block[8], 6L, 1873313359L);
        hashD = this.iiStep(hashD, hashA, hashB, hashC, block[15], 10L, 4264355552L);
        hashC = this.iiStep(hashC, hashD, hashA, hashB, block[6], 15L, 2734768916L);
        hashB = this.iiStep(hashB, hashC, hashD, hashA, block[13], 21L, 1309151649L);
        hashA = this.iiStep(hashA, hashB, hashC, hashD, block[4], 6L, 4149444226L);
        hashD = this.iiStep(hashD, hashA, hashB, hashC, block[11], 10L, 3174756917L);
        hashC = this.iiStep(hashC, hashD, hashA, hashB, block[2], 15L, 718787259L);
        hashB = this.iiStep(hashB, hashC, hashD, hashA, block[9], 21L, 3951481745L);
        // Adding the round outputs to the previous state, rather than replacing it, chains each
        // block to the ones before it.
        long[] words = this.state;
        words[0] += hashA;
        words = this.state;
        words[1] += hashB;
        words = this.state;
        words[2] += hashC;
        words = this.state;
        words[3] += hashD;
    }

    /**
     * Example: with 10 bytes already buffered and length 100, partLen is 54. Those 54 bytes
     * complete the buffer, which is transformed. i becomes 54, and since 54+63 is not below 100,
     * the remaining 46 bytes go into buffer at index 0.
     */
    private void updateBuffer(byte[] input, int length) {
        byte[] block = new byte[64];
        // Bytes already buffered: the bit count divided by 8, modulo 64.
        int index = (int) (this.count[0] >>> 3) & 0x3F;
        this.count[0] += (long) (length << 3);
        // If the low counter wrapped past the added amount, one is carried into the high counter.
        if (count[0] < (long) (length << 3)) {
            this.count[1] += 1L;
        }
        // Adds the part of the bit length that lies above the low 32 bits.
        count[1] += (long) (length >>> 29);
        int partLen = 64 - index;

        int i;
        if (length >= partLen) {
            copyBytes(this.buffer, input, index, 0, partLen);
            transformBlock(this.buffer);
            // Whole 64-byte blocks are taken straight from input without passing through buffer.
            for (i = partLen; i + 63 < length; i += 64) {
                copyBytes(block, input, 0, i, 64);
                transformBlock(block);
            }
            index = 0;
        } else {
            i = 0;
        }
        // Leftover bytes (possibly none) are kept in buffer for the next call or for padding.
        copyBytes(this.buffer, input, index, i, length - i);
    }

    private static void copyBytes(byte[] dst, byte[] src, int dst_pos, int src_pos, int length) {
        for (int i = 0; i < length; i++) {
            dst[dst_pos + i] = src[src_pos + i];
        }
    }

    /**
     * Writes the low four bytes of each long little-endian; len is a byte count, so 8 covers
     * count[0] and count[1], and 16 covers all of state.
     */
    private static void encodeLongs(byte[] output, long[] input, int len) {
        int i = 0;
        for (int j = 0; i < len; j++) {
            output[i] = (byte) (int) (input[j] & 0xFFL);
            output[(i + 1)] = (byte) (int) (input[j] >>> 8 & 0xFF);
            output[(i + 2)] = (byte) (int) (input[j] >>> 16 & 0xFF);
            output[(i + 3)] = (byte) (int) (input[j] >>> 24 & 0xFF);
            i += 4;
        }
    }

    public final String sign(String text) { return digest(text); }

    public final String digest(String text) {
        reset();
        // getBytes uses the platform default charset, so non-ASCII text can hash differently on
        // platforms whose defaults differ.
        byte[] bytes = text.getBytes();
        updateBuffer(bytes, bytes.length);
        byte[] bits = new byte[8];
        // The length is captured before padding, because padding and the length bytes also advance
        // count.
        encodeLongs(bits, count, 8);
        int index = (int) (count[0] >>> 3 & 0x3F);
        // Pads so the data ends 8 bytes short of a block. With 3 buffered bytes padLen is 53,
        // giving one block; with 60 it is 60, so 120 bytes fill two blocks.
        int padLen = index < 56 ? 56 - index : 120 - index;
        updateBuffer(PADDING, padLen);
        updateBuffer(bits, 8);
        encodeLongs(digestBytes, state, 16);

        char[] chars = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        this.hexDigest = "";
        for (int i = 0; i < 16; i++) {
            // A byte is sign-extended to int, but masking after the shift still yields its high
            // nibble; for example -1 gives 15 and 15, which is "ff".
            this.hexDigest += new String(new char[]{chars[digestBytes[i] >>> 4 & 0xf],
                    chars[digestBytes[i] & 0xf]});
        }
        return this.hexDigest;
    }

    static {
        byte[] padding = new byte[64];
        padding[0] = -128;
        PADDING = padding;
    }
}
