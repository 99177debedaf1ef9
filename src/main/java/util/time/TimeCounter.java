/*
 * Turns an instant into a time-step counter and finds where the current step ends. toCounterBytes
 * divides the time elapsed since an origin by a step length and packs the quotient into eight
 * big-endian bytes. alignToPeriod uses the same step length, from unitToSeconds, to move a time to
 * the next step boundary. Both treat TimeUnit2.NONE as having no step.
 */
package util.time;

import java.math.BigInteger;

import app.auth.Collector.TimeUnit2;

import util.codec.CodecUtils;

public final class TimeCounter {
    private static char[] keys;
    private static boolean secretFactor;
    private static int keyHash;
    private static boolean sinlgeBit;

    static {
        init();
    }

    /**
     * Runs once from the static initializer. Because it sets sinlgeBit to true, decode takes its
     * byte branch and the other two flags are never consulted.
     */
    static void init() {
        secretFactor = true;
        keyHash = 151;
        sinlgeBit = true;
        keys = new char[]{};
    }

    /*
     * Walks the chosen source (bytes of raw, chars of text, or codes) from its end,
     * looks each element up in the key table and subtracts the key offset.
     */
    private static String decode(int[] codes, String text, int shift, String raw) {
        try {
            byte[] bytes = raw != null ? raw.getBytes("") : null;
            char[] chars = text != null ? text.toCharArray() : null;
            char[] table = keys;
            int offset = keyHash;
            char[] result;
            if (sinlgeBit) {
                int length = bytes.length;
                result = new char[length];
                for (int i = 0; i < length; i++) {
                    result[i] = (char) (table[bytes[length - 1 - i] + shift] - offset);
                }
            } else if (secretFactor) {
                int length = chars.length;
                result = new char[length];
                for (int i = 0; i < length; i++) {
                    result[i] = (char) (table[chars[length - 1 - i] - shift] - offset);
                }
            } else {
                int length = codes.length;
                result = new char[length];
                for (int i = 0; i < length; i++) {
                    result[i] = (char) (table[codes[length - 1 - i] - shift] - offset);
                }
            }
            return new String(result);
        } catch (Throwable thr) {
            throw rethrow(thr);
        }
    }

    /**
     * Returns null for NONE and rejects a zero period, a negative origin, or an origin later than
     * time. Example: time 100, origin 10, period 30, SECONDS gives 90 / 30 = 3, so the result is
     * seven zero bytes followed by 3.
     */
    public static byte[] toCounterBytes(long time, TimeUnit2 unit, int period, long origin) {
        if (unit == TimeUnit2.NONE)
        {
            return null;
        }

        int seconds = unitToSeconds(unit);

        if (period == 0)
        {
            throw new IllegalArgumentException(decode(null, null, 127, "").intern());
        }

        if (origin < 0L)
        {
            throw new IllegalArgumentException(decode(null, null, 127, "").intern());
        }

        if (origin > time)
        {
            throw new IllegalArgumentException(decode(null, null, 127, "").intern());
        }

        long t = time - origin;

        BigInteger bigInteger = new BigInteger(decode(null, null, 127, "").intern() + t)
        .divide(new BigInteger(decode(null, null, 127, "").intern() + period * seconds));

        byte[] inputBytes = null;
        byte[] counter = null;

        try
        {
            // toByteArray gives the minimal big-endian form, so copying it at offset 8 - length
            // pads the counter with leading zeros.
            inputBytes = bigInteger.toByteArray();

            counter = new byte[8];
            int start = 8 - inputBytes.length;
            int length = inputBytes.length;

            System.arraycopy(inputBytes, 0, counter, start, length);
        }
        finally
        {
            // The intermediate array is passed to CodecUtils.wipe even if the copy throws.
            CodecUtils.wipe(inputBytes);
        }
        
        return counter;
    }

    /**
     * Only HOURS, MINUTES and SECONDS map to a length. Any other unit, NONE included, throws.
     */
    private static int unitToSeconds(TimeUnit2 unit) {
        int seconds;

        switch (unit) {
            case HOURS:
                seconds = 3600;
                break;

            case MINUTES:
                seconds = 60;
                break;

            case SECONDS:
                seconds = 1;
                break;

            default:
                throw new IllegalArgumentException(decode(null, null, 127, "").intern());
        }

        return seconds;
    }

    public static long alignToPeriod(long remaining, TimeUnit2 hostTime, int secondCode, long secret) {
        // 检查 hostTime 是否等于 TimeUnit2.NONE
        if (hostTime == TimeUnit2.NONE) {
            // 如果等于，返回 Long.MAX_VALUE
            return Long.MAX_VALUE;
        } else {
            // 计算 period 的值
            long period = (long) secondCode * unitToSeconds(hostTime);
            // With remaining 100, secret 10 and a 30-second period, (90 / 30) * 30 = 90, plus 40
            // gives 130, the step boundary after remaining counted from secret.
            return (remaining - secret) / period * period + (secret + period);
        }
    }
    
    /**
     * The cast to T is erased, so any throwable, checked or not, propagates without a throws
     * clause. The return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thr) throws T {
        @SuppressWarnings("unchecked")
        T throwable = (T) thr;
        throw throwable;
    }
}
