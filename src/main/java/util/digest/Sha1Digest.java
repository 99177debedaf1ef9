package util.digest;

import java.io.UnsupportedEncodingException;

import org.bouncycastle.util.Memoable;
import org.bouncycastle.util.Pack;

public class Sha1Digest extends org.bouncycastle.crypto.digests.GeneralDigest {
    private int h1;
    private int h3;
    private int h4;
    private int h2;
    private int h0;
    private int xBufOff;
    private int[] wBuffer = new int[80];
    private static char[] decodeTable;
    private static int rotorIndex;
    private static int rotorStep;

    public Sha1Digest() {
        reset();
    }

    public Sha1Digest(Sha1Digest sha1Digest) {
        super(sha1Digest);
        copyFrom(sha1Digest);
    }

    private void copyFrom(Sha1Digest sha1Digest) {
        h0 = sha1Digest.h0;
        h1 = sha1Digest.h1;
        h2 = sha1Digest.h2;
        h3 = sha1Digest.h3;
        h4 = sha1Digest.h4;
        System.arraycopy(sha1Digest.wBuffer, 0, wBuffer, 0, sha1Digest.wBuffer.length);
        xBufOff = sha1Digest.xBufOff;
    }

    @Override
    public String getAlgorithmName() {
        return decodeString(new int[]{0, 5, 142, 5}, "\u0001\u0000\u0000\u0001\u0001", true).intern();
    }

    @Override
    public int getDigestSize() {
        return 20;
    }

    @Override
    protected void processWord(byte[] bArr, int i) {
        int pos1 = i + 1;
        int j = (bArr[i] << 24) | ((bArr[pos1] & 255) << 16);
        pos1++;
        this.wBuffer[xBufOff] = (((j | ((bArr[pos1] & 255) << 8)) | (bArr[pos1 + 1] & 255)) | 0);
        int i3 = xBufOff + 1;
        this.xBufOff = i3;
        if (i3 == 16) {
            processBlock();
        }
    }

    @Override
    protected void processLength(long j) {
        if (this.xBufOff > 14) {
            processBlock();
        }
        this.wBuffer[14] = (int) (j >>> 32);
        this.wBuffer[15] = (int) (j & -1);
    }

    @Override
    public int doFinal(byte[] bArr, int i) {
        finish();
        Pack.intToBigEndian(h0, bArr, i);
        Pack.intToBigEndian(h1, bArr, i + 4);
        Pack.intToBigEndian(h2, bArr, i + 8);
        Pack.intToBigEndian(h3, bArr, i + 12);
        Pack.intToBigEndian(h4, bArr, i + 16);
        reset();
        return 20;
    }

    @Override
    public void reset() {
        super.reset();
        h0 = 1732584193;
        h1 = -271733879;
        h2 = -1732584194;
        h3 = 271733878;
        h4 = -1009589776;
        xBufOff = 0;
        for (int i = 0; i != wBuffer.length; i++) {
            wBuffer[i] = 0;
        }
    }

    private int f(int x, int y, int z) {
        return (x & y) | ((x ^ -1) & z);
    }

    private int h(int x, int y, int z) {
        return ((x ^ y) ^ z) | 0;
    }

    private int g(int x, int i3, int i4) {
        return (((x & i3) | (x & i4)) | (i3 & i4)) | 0;
    }

    // Expands the 16 input words to 80 and runs the four SHA-1 rounds
    @Override
    protected void processBlock() {
        for (int t = 16; t < 80; t++) {
            int x = this.wBuffer[t - 3] ^ this.wBuffer[t - 8] ^ this.wBuffer[t - 14] ^ this.wBuffer[t - 16];
            this.wBuffer[t] = (x << 1) | (x >>> 31);
        }
        int a = this.h0;
        int b = this.h1;
        int c = this.h2;
        int d = this.h3;
        int e = this.h4;
        int idx = 0;
        for (int j = 0; j < 4; j++) {
            e += ((a << 5) | (a >>> 27)) + f(b, c, d) + this.wBuffer[idx++] + 1518500249;
            b = (b << 30) | (b >>> 2);
            d += ((e << 5) | (e >>> 27)) + f(a, b, c) + this.wBuffer[idx++] + 1518500249;
            a = (a << 30) | (a >>> 2);
            c += ((d << 5) | (d >>> 27)) + f(e, a, b) + this.wBuffer[idx++] + 1518500249;
            e = (e << 30) | (e >>> 2);
            b += ((c << 5) | (c >>> 27)) + f(d, e, a) + this.wBuffer[idx++] + 1518500249;
            d = (d << 30) | (d >>> 2);
            a += ((b << 5) | (b >>> 27)) + f(c, d, e) + this.wBuffer[idx++] + 1518500249;
            c = (c << 30) | (c >>> 2);
        }
        for (int k = 0; k < 4; k++) {
            e += ((a << 5) | (a >>> 27)) + h(b, c, d) + this.wBuffer[idx++] + 1859775393;
            b = (b << 30) | (b >>> 2);
            d += ((e << 5) | (e >>> 27)) + h(a, b, c) + this.wBuffer[idx++] + 1859775393;
            a = (a << 30) | (a >>> 2);
            c += ((d << 5) | (d >>> 27)) + h(e, a, b) + this.wBuffer[idx++] + 1859775393;
            e = (e << 30) | (e >>> 2);
            b += ((c << 5) | (c >>> 27)) + h(d, e, a) + this.wBuffer[idx++] + 1859775393;
            d = (d << 30) | (d >>> 2);
            a += ((b << 5) | (b >>> 27)) + h(c, d, e) + this.wBuffer[idx++] + 1859775393;
            c = (c << 30) | (c >>> 2);
        }
        for (int l = 0; l < 4; l++) {
            e += ((a << 5) | (a >>> 27)) + g(b, c, d) + this.wBuffer[idx++] - 1894007588;
            b = (b << 30) | (b >>> 2);
            d += ((e << 5) | (e >>> 27)) + g(a, b, c) + this.wBuffer[idx++] - 1894007588;
            a = (a << 30) | (a >>> 2);
            c += ((d << 5) | (d >>> 27)) + g(e, a, b) + this.wBuffer[idx++] - 1894007588;
            e = (e << 30) | (e >>> 2);
            b += ((c << 5) | (c >>> 27)) + g(d, e, a) + this.wBuffer[idx++] - 1894007588;
            d = (d << 30) | (d >>> 2);
            a += ((b << 5) | (b >>> 27)) + g(c, d, e) + this.wBuffer[idx++] - 1894007588;
            c = (c << 30) | (c >>> 2);
        }
        for (int m = 0; m <= 3; m++) {
            e += ((a << 5) | (a >>> 27)) + h(b, c, d) + this.wBuffer[idx++] - 899497514;
            b = (b << 30) | (b >>> 2);
            d += ((e << 5) | (e >>> 27)) + h(a, b, c) + this.wBuffer[idx++] - 899497514;
            a = (a << 30) | (a >>> 2);
            c += ((d << 5) | (d >>> 27)) + h(e, a, b) + this.wBuffer[idx++] - 899497514;
            e = (e << 30) | (e >>> 2);
            b += ((c << 5) | (c >>> 27)) + h(d, e, a) + this.wBuffer[idx++] - 899497514;
            d = (d << 30) | (d >>> 2);
            a += ((b << 5) | (b >>> 27)) + h(c, d, e) + this.wBuffer[idx++] - 899497514;
            c = (c << 30) | (c >>> 2);
        }
        this.h0 += a;
        this.h1 += b;
        this.h2 += c;
        this.h3 += d;
        this.h4 += e;
        this.xBufOff = 0;
        idx = 0;
        while (idx < 16) {
            this.wBuffer[idx] = 0;
            idx++;
        }
    }

    // Decodes a slice of decodeTable: iArr holds offset, length, subtrahend and rotation;
    // the key bits in str pick the per-char transform, z reverses the result
    private static String decodeString(int[] iArr, String str, boolean z) {
        byte[] bArr;
        try {
            bArr = str != null ? str.getBytes("ISO-8859-1") : null;
        } catch (UnsupportedEncodingException e) {
            throw sneakyThrow(e);
        }
        int offset = iArr[0];
        int length = iArr[1];
        int shift = iArr[2];
        int rotation = iArr[3];
        char[] chars = new char[length];
        System.arraycopy(decodeTable, offset, chars, 0, length);
        if (bArr != null) {
            char[] decoded = new char[length];
            char prev = 0;
            rotorStep = (rotorIndex + 39) % 128;
            for (int i = 0; i < length; i++) {
                rotorIndex = (rotorStep + 103) % 128;
                if (bArr[i] == 1) {
                    decoded[i] = (char) ((chars[i] << 1) + 1 - prev);
                    rotorStep = (rotorIndex + 119) % 128;
                } else {
                    decoded[i] = (char) ((chars[i] << 1) - prev);
                    rotorStep = (rotorIndex + 121) % 128;
                }
                prev = decoded[i];
            }
            chars = decoded;
            rotorIndex = (rotorStep + 7) % 128;
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(chars, 0, copy, 0, length);
            System.arraycopy(copy, 0, chars, length - rotation, rotation);
            System.arraycopy(copy, rotation, chars, 0, length - rotation);
            rotorIndex = (rotorStep + 103) % 128;
        }
        if (z) {
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                rotorStep = (rotorIndex + 75) % 128;
                reversed[i] = chars[length - i - 1];
            }
            chars = reversed;
            rotorStep = (rotorIndex + 91) % 128;
        }
        if (shift > 0) {
            rotorIndex = (rotorStep + 109) % 128;
            if (rotorIndex % 2 == 0) {
                rotorStep = (rotorIndex + 69) % 128;
            }
            for (int i = 0; i < length; i++) {
                chars[i] -= shift;
                rotorIndex = (rotorStep + 105) % 128;
            }
        }
        return new String(chars);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public Memoable copy() {
        return new Sha1Digest(this);
    }

    @Override
    public void reset(Memoable memoable) {
        Sha1Digest sha1Digest = (Sha1Digest) memoable;
        super.copyIn(sha1Digest);
        copyFrom(sha1Digest);
    }

    @Override
    protected org.bouncycastle.crypto.CryptoServiceProperties cryptoServiceProperties() {
        return new org.bouncycastle.crypto.constraints.DefaultServiceProperties(getAlgorithmName(), 128, null, purpose);
    }

    static void initDecodeTable() {
        decodeTable = new char[]{'_', '½', 'Å', 'Ò', 'Û'};
    }

    static {
        initDecodeTable();
        rotorIndex = 0;
        rotorStep = 1;
    }
}
