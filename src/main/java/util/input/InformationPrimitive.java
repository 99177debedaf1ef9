package util.input;

import app.auth.SecureText;
import app.auth.FieldDefinition;
import app.auth.PrimitiveSpec;
import util.capability.TlvField;

public class InformationPrimitive extends TlvField implements PrimitiveSpec {

    public InformationPrimitive(int tlvType, String desc) {
        super(tlvType, desc);
    }

    static void initSeed() {
        seed = 16;
    }

    @Override
    public String getDescription() {
        return "InformationPrimitive - " + super.getDescription();
    }

    public final byte[] encodeValue(SecureText certificate) {
        throw new IllegalStateException(decodeString("", 113, 12, true, 57).intern());
    }

    @Override
    public FieldDefinition.FieldKind getType() {
        return FieldDefinition.FieldKind.IMD;
    }

    private static int seed;

    static {
        initSeed();
    }

    // Shifts each char by idx minus the seed, then optionally rotates left by xorMask and reverses.
    private static String decodeString(String enc, int idx, int xorMask, boolean strideOn, int extra) {
        char[] chars = enc != null ? enc.toCharArray() : null;
        char[] res = new char[extra];
        for (int ci = 0; ci < extra; ci++) {
            res[ci] = (char) (chars[ci] + idx);
            res[ci] = (char) (res[ci] - seed);
        }

        if (xorMask > 0) {
            char[] copy = new char[extra];
            System.arraycopy(res, 0, copy, 0, extra);
            System.arraycopy(copy, 0, res, extra - xorMask, xorMask);
            System.arraycopy(copy, xorMask, res, 0, extra - xorMask);
        }

        if (strideOn) {
            char[] reversed = new char[extra];
            for (int ci = 0; ci < extra; ci++) {
                reversed[ci] = res[extra - ci - 1];
            }
            res = reversed;
        }

        return new String(res);
    }
}
