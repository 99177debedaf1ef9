/*
 * Guards construction of a feature object behind a key-store check and hands out new token and
 * verifier factories. Class initialization fills shared static tables and resets two step
 * counters. decodeString reads those tables to rebuild text at run time, and the constructor uses
 * it for the message of the exception it throws when the VIC feature is off. getInstance runs an
 * argument check and then the private constructor; after that, getDefaultCodec and
 * getDefaultFallback each build a fresh factory on every call. The two step counters are static
 * state that every decodeString call reads and rewrites, so calls leave them changed for the next
 * call.
 */
package app.auth;

import util.crypto14.Feature;
import util.session.CryptoProvider;
import util.token.DefaultTokenFactory;

/**
 * Instances carry no fields of their own; everything they do comes from the static decoding tables
 * and from the factory helpers, which create new objects on demand. The only way in from outside
 * is getInstance, because the constructor is private.
 */
public class FeatureGate {
    /**
     * Base offset that decodeString adds to its start argument to find where a segment begins in
     * encodedBytes or encodedShorts; for example start 12 with an offset of -10 selects index 2.
     * initTables sets it during class initialization, before any call can use it.
     */
    private static int offsetKey;
    /**
     * Length key. decodeString adds it to count, and when that sum is not -1 the sum itself is the
     * number of characters to produce. When the sum is exactly -1, the length is instead the table
     * entry at offsetKey + start plus this key, narrowed to byte or short. With the value 73, a
     * count of 5 gives a length of 78.
     */
    private static int mixKey;
    /**
     * First-character key: decodeString adds it to its salt argument and narrows the sum to char.
     * The cast keeps only the low 16 bits, so a sum outside the char range wraps rather than
     * failing.
     */
    private static int charKey;
    /**
     * Primary table. decodeString reads it whenever it is non-null and switches to encodedShorts
     * only when it is null. Each entry it reads is added to shortMask, XORed with mask and added
     * to the previous character. The index arithmetic is not range-checked in the decoder, so a
     * start or length that points outside the array ends in ArrayIndexOutOfBoundsException.
     */
    private static byte[] encodedBytes;
    /**
     * Alternative table that decodeString reads only when encodedBytes is null; it goes through
     * the same per-entry arithmetic, but entries and sums are narrowed to short instead of byte.
     * initTables assigns encodedBytes and not this field.
     */
    private static short[] encodedShorts;
    /**
     * Step counter shared with altStepIndex. decodeString repeatedly sets each counter to some sum
     * built from the other and reduces it % 128. The parity of the result chooses which branch
     * runs next. Java's % keeps the sign of the dividend, so a counter can go negative. The tests
     * compare % 2 against zero, which still sorts negative odd values as odd.
     */
    private static int stepIndex;
    /**
     * Partner counter to stepIndex and updated the same way. The two are static and are never
     * reset between decodeString calls, so each call starts from whatever the previous call left.
     */
    private static int altStepIndex;

    static {
        // initTables has to run before the counters are reset and before any decodeString call.
        // The static block guarantees this during class initialization. It appears after the field
        // declarations, which have no initializers, so nothing overwrites the values initTables
        // assigns.
        initTables();
        // Starting the counters at 0 and 1 fixes the first parity choices of the first
        // decodeString call. Later calls begin from whatever the previous call left, so the route
        // through the method differs between calls. The parity tests traced below lead to the same
        // outcome on both sides.
        stepIndex = 0;
        altStepIndex = 1;
    }

    // Decodes an obfuscated string constant from the encoded tables.
    private static String decodeString(int start, int count, byte mask, int salt, short shortMask) {
        // Collects the output one character at a time. Both return statements hand back this
        // builder as-is. A non-positive length therefore yields an empty string, and a length of n
        // yields exactly n characters.
        StringBuilder builder = new StringBuilder();
        // mixed is mixKey after a double negation. The expression mixed & 0 | ~mixed & ~0 is just
        // ~mixed, which is -mixKey - 1. So remaining is count + mixKey + 1; with mixKey 73 and
        // count 5 that is 79.
        int mixed = -(-mixKey);
        int remaining = count - (mixed & 0 | ~mixed & ~0);
        int value;
        int caseKey = 0;
        int running;
        // ((remaining | -1) << 1) - ~remaining works out to remaining - 1, which is count +
        // mixKey, and the result is stored in value. Any sum other than -1 takes this branch: the
        // count supplies the length, leading to caseKey 97 and marker 0. A sum of exactly -1 takes
        // the else branch, leading to caseKey 51 and a length read from the table. Example with
        // mixKey 73: count 5 gives value 78 and this branch, while count -74 gives -1 and the
        // table route.
        if ((value = ((remaining | 0xffffffff) << 1) - ~remaining) != -1) {
            int marker = stepIndex;
            // The expression (m & 0x2f) - ~(m & 0x2f | m ^ 0x2f) - 1 reduces to m + 0x2f. With
            // stepIndex 0 the code is 47, altStepIndex becomes 47, and the odd result sets probe
            // to 0. Only the route through the loop below depends on this parity.
            int code = (marker & 0x2f) - ~(marker & 0x2f | marker ^ 0x2f) - 1;
            altStepIndex = code % 128;
            int arm = 0;
            int probe;
            // An even code enters the switch directly with arm 0. An odd code first passes through
            // the bottom of the loop, which sets arm 1 and probe 1. Arms 0 and 1 both assign
            // caseKey 97 and running 1, so the loop ends after at most two passes with the same
            // state either way.
            if (code % 2 == 0) {
                arm = 0;
                probe = 1;
            } else {
                probe = 0;
            }
            while (true) {
                if (probe != 0) {
                    switch (arm) {
                        case 0:
                            caseKey = 97;
                            running = 1;
                            break;
                        case 1:
                            caseKey = 97;
                            running = 1;
                            break;
                        default:
                            probe = 0;
                            continue;
                    }
                    break;
                }
                arm = 1;
                probe = 1;
            }
        } else {
            // Runs only when count + mixKey is exactly -1. The code here is altStepIndex + 0x41,
            // and both parities leave running at 0. That makes the main loop below set caseKey 51
            // on its first pass, which marks the route that reads the length from the table.
            int marker = altStepIndex;
            int code = (marker & 0x41) - ~(marker & 0x41 | marker ^ 0x41) - 1;
            stepIndex = code % 128;
            if (code % 2 != 0) {
                running = 0;
            } else {
                running = 0;
            }
        }
        // Main dispatch loop. With running at 0, control drops to the bottom, which sets caseKey
        // 51 and running 1 and goes round again. Every pass through the switch therefore sees
        // caseKey 97 or 51. The loop is left only through the two return statements further down.
        while (true) {
            if (running != 0) {
                int marker;
                int code = 0;
                int arm;
                // Breaking out of blockA means the length is already known from count, and code 88
                // skips the table read. Falling out of blockB means the length must come from the
                // table: the stepIndex update after it sets arm 0, and the loop below then turns
                // that into code 71.
                blockA: {
                    blockB: {
                        caseA:
                        switch (caseKey) {
                            // caseKey 51 route (count + mixKey was -1). marker becomes 1, which
                            // later makes the first table entry read one index higher than on the
                            // marker 0 route, so the length entry itself is skipped. Gamma 0
                            // breaks caseA and gamma 1 breaks blockB. Both keep marker 1, fail the
                            // marker == 0 test and reach the code-71 setup.
                            case 51: {
                                marker = 1;
                                int probe = altStepIndex;
                                int probeTwo = (probe ^ 0x2f | probe & 0x2f) << 1;
                                int alpha = (probe | 0x2f) & ~(probe & 0x2f);
                                int beta = (-alpha ^ probeTwo) + ((probeTwo & -alpha) << 1);
                                stepIndex = beta % 128;
                                int gamma = 0;
                                int delta;
                                if (beta % 2 != 0) {
                                    delta = 0;
                                } else {
                                    gamma = 0;
                                    delta = 1;
                                }
                                while (true) {
                                    if (delta != 0) {
                                        switch (gamma) {
                                            case 0:
                                                break caseA;
                                            case 1:
                                                marker = 1;
                                                break blockB;
                                            default:
                                                delta = 0;
                                                continue;
                                        }
                                    }
                                    gamma = 1;
                                    delta = 1;
                                }
                            }
                            // caseKey 97 route: marker 0 means the count + mixKey value already
                            // stored in value is the length. The counter updates below do not
                            // change the result; both parity exits break the switch and reach the
                            // marker == 0 test, which sends control to code 88.
                            case 97: {
                                marker = 0;
                                int probe = stepIndex;
                                int probeTwo = (probe & 0x79) + (probe | 0x79);
                                altStepIndex = probeTwo % 128;
                                if (probeTwo % 2 == 0) {
                                }
                                // The expression stepIndex + 30 - 1 is stepIndex + 29. Its parity
                                // only chooses which of two counter updates runs before the same
                                // break out of the switch.
                                int alpha = stepIndex + 30 - 1;
                                altStepIndex = alpha % 128;
                                if (alpha % 2 == 0) {
                                    int beta = altStepIndex;
                                    int gamma = (beta & 0x2d) + (beta ^ 0x2d | beta & 0x2d);
                                    stepIndex = gamma % 128;
                                    if (gamma % 2 != 0) {
                                    }
                                    break;
                                }
                                int beta = stepIndex;
                                int gamma = ((beta | 0x2d) << 1) - (beta ^ 0x2d);
                                altStepIndex = gamma % 128;
                                if (gamma % 2 == 0) {
                                }
                                break;
                            }
                            default:
                                running = 0;
                                continue;
                        }
                        // With marker 0, both gamma arms set code 88 and arm 1 and leave blockA,
                        // so the table lookup in case 71 is skipped. beta equals probeTwo - (probe
                        // ^ 0x65), and it only refreshes stepIndex.
                        if (marker == 0) {
                            int probe = altStepIndex;
                            int probeTwo = (probe ^ 0x65 | probe & 0x65) << 1;
                            int alpha = -(probe ^ 0x65);
                            int beta = (probeTwo ^ alpha) + ((probeTwo & alpha) << 1);
                            stepIndex = beta % 128;
                            int gamma = 0;
                            int delta;
                            if (beta % 2 != 0) {
                                delta = 0;
                            } else {
                                gamma = 1;
                                delta = 1;
                            }
                            while (true) {
                                if (delta != 0) {
                                    switch (gamma) {
                                        case 0:
                                            code = 88;
                                            arm = 1;
                                            break;
                                        case 1:
                                            code = 88;
                                            arm = 1;
                                            break;
                                        default:
                                            delta = 0;
                                            continue;
                                    }
                                    break blockA;
                                }
                                gamma = 0;
                                delta = 1;
                            }
                        }
                    }
                    // Reached only with marker 1. probeTwo is stepIndex + 9, and both parities
                    // give arm 0. The loop below turns arm 0 into code 71, so the length is then
                    // read from the table.
                    int probe = stepIndex;
                    int probeTwo = (probe ^ 0xa) + ((probe & 0xa) << 1) - 1;
                    altStepIndex = probeTwo % 128;
                    if (probeTwo % 2 == 0) {
                        arm = 0;
                    } else {
                        arm = 0;
                    }
                }
                // Second dispatch loop. Code 71 reads the length from the table, and code 88 goes
                // straight to the length test. Blocks C to E then sort the outcome into decoding
                // (probe 43) or returning an empty string (probe 58).
                while (true) {
                    if (arm != 0) {
                        int probe = 0;
                        int probeTwo;
                        blockC: {
                            blockD: {
                                blockE: {
                                    caseB:
                                    switch (code) {
                                        // Case 71 reads the length from whichever table is
                                        // present. The delta and theta parities only decide
                                        // whether epsilon starts at 71 or 86. Both of those cases
                                        // read encodedBytes when it is non-null and encodedShorts
                                        // otherwise, so the counters never influence which table
                                        // is used.
                                        case 71: {
                                            int alpha = altStepIndex;
                                            int beta = alpha & ~0x23 | ~alpha & 0x23;
                                            int gamma = (alpha & 0x23) << 1;
                                            int delta = (beta ^ gamma) + ((beta & gamma) << 1);
                                            stepIndex = delta % 128;
                                            int epsilon = 0;
                                            int zeta;
                                            // An odd delta sets epsilon 71 through either iota arm
                                            // (54 or 88 assign the same values). An even delta
                                            // leaves zeta at 0, which the loop bottom turns into
                                            // epsilon 86.
                                            if (delta % 2 != 0) {
                                                int eta = altStepIndex;
                                                int theta = (~(eta & 0x6f) & (eta | 0x6f)) + ((eta & 0x6f) << 1);
                                                stepIndex = theta % 128;
                                                int iota = 0;
                                                int kappa;
                                                if (theta % 2 != 0) {
                                                    iota = 88;
                                                    kappa = 1;
                                                } else {
                                                    kappa = 0;
                                                }
                                                while (true) {
                                                    if (kappa != 0) {
                                                        switch (iota) {
                                                            case 54:
                                                                epsilon = 71;
                                                                zeta = 1;
                                                                break;
                                                            case 88:
                                                                epsilon = 71;
                                                                zeta = 1;
                                                                break;
                                                            default:
                                                                kappa = 0;
                                                                continue;
                                                        }
                                                        break;
                                                    }
                                                    iota = 54;
                                                    kappa = 1;
                                                }
                                            } else {
                                                int eta = stepIndex;
                                                int theta = ((eta & 0x62) << 1) + (eta ^ 0x62);
                                                int iota = ((theta | 0xffffffff) << 1) - ~theta;
                                                altStepIndex = iota % 128;
                                                if (iota % 2 == 0) {
                                                    zeta = 0;
                                                } else {
                                                    zeta = 0;
                                                }
                                            }
                                            while (true) {
                                                if (zeta != 0) {
                                                    blockF: {
                                                        caseC:
                                                        switch (epsilon) {
                                                            // epsilon 71 route. A null encodedBytes leads,
                                                            // through either omicron arm, to lambda 6, which
                                                            // breaks blockF and reaches the short-table read. A
                                                            // non-null table sets lambda 12, which breaks caseC
                                                            // and reaches the byte-table read just after the
                                                            // switch.
                                                            case 71: {
                                                                int lambda = 0;
                                                                int mu;
                                                                if (encodedBytes == null) {
                                                                    int nu = altStepIndex;
                                                                    int xi = (nu & 0x31) - ~(nu & 0x31 | nu ^ 0x31) - 1;
                                                                    stepIndex = xi % 128;
                                                                    int omicron = 0;
                                                                    int pi;
                                                                    if (xi % 2 != 0) {
                                                                        pi = 0;
                                                                    } else {
                                                                        omicron = 36;
                                                                        pi = 1;
                                                                    }
                                                                    while (true) {
                                                                        if (pi != 0) {
                                                                            switch (omicron) {
                                                                                case 36:
                                                                                    mu = 0;
                                                                                    break;
                                                                                case 44:
                                                                                    lambda = 6;
                                                                                    mu = 1;
                                                                                    break;
                                                                                default:
                                                                                    pi = 0;
                                                                                    continue;
                                                                            }
                                                                            break;
                                                                        }
                                                                        omicron = 44;
                                                                        pi = 1;
                                                                    }
                                                                } else {
                                                                    int nu = stepIndex;
                                                                    int xi = (nu ^ 0x79) + ((nu & 0x79) << 1);
                                                                    altStepIndex = xi % 128;
                                                                    if (xi % 2 == 0) {
                                                                    }
                                                                    lambda = 12;
                                                                    mu = 1;
                                                                }
                                                                while (true) {
                                                                    if (mu != 0) {
                                                                        // Lambda 6 and lambda 12 are the only outcomes the
                                                                        // code above produces. The default arm, and the
                                                                        // fallback to lambda 6 at the loop bottom, are
                                                                        // reached only if mu starts at 0, which happens on
                                                                        // the null-table path.
                                                                        switch (lambda) {
                                                                            case 6:
                                                                                break blockF;
                                                                            case 12:
                                                                                break caseC;
                                                                            default:
                                                                                mu = 0;
                                                                                continue;
                                                                        }
                                                                    }
                                                                    lambda = 6;
                                                                    mu = 1;
                                                                }
                                                            }
                                                            // epsilon 86 reaches the same table choice by
                                                            // another route. When encodedBytes is non-null, both
                                                            // rho outcomes read the byte table: rho 1 reads it
                                                            // directly below, and rho 0 reaches it through break
                                                            // caseC. When it is null, mu stays 0, and the loop
                                                            // sets lambda 0, which breaks blockF to the short
                                                            // read.
                                                            case 86: {
                                                                int lambda = 0;
                                                                int mu;
                                                                if (encodedBytes != null) {
                                                                    int nu = altStepIndex;
                                                                    int xi = ((nu | 0x55) << 1) - (nu ^ 0x55);
                                                                    stepIndex = xi % 128;
                                                                    if (xi % 2 != 0) {
                                                                    }
                                                                    lambda = 1;
                                                                    mu = 1;
                                                                } else {
                                                                    int nu = altStepIndex;
                                                                    int xi = ~(nu & 0x71) & (nu | 0x71);
                                                                    int omicron = (nu & 0x71) << 1;
                                                                    int pi = (xi ^ omicron) + ((xi & omicron) << 1);
                                                                    stepIndex = pi % 128;
                                                                    if (pi % 2 != 0) {
                                                                        mu = 0;
                                                                    } else {
                                                                        mu = 0;
                                                                    }
                                                                }
                                                                while (true) {
                                                                    if (mu != 0) {
                                                                        switch (lambda) {
                                                                            case 0:
                                                                                break blockF;
                                                                            case 1: {
                                                                                int nu = stepIndex;
                                                                                int xi = nu & 0x5b;
                                                                                int omicron = nu & 0x5b | nu ^ 0x5b;
                                                                                int pi = ((xi | omicron) << 1) - (xi ^ omicron);
                                                                                altStepIndex = pi % 128;
                                                                                int rho = 0;
                                                                                int sigma;
                                                                                // An odd pi gives rho 0 through either upsilon arm
                                                                                // (52 leaves sigma 0 and the loop then sets rho 0,
                                                                                // while 65 sets rho 0 directly). An even pi gives
                                                                                // rho 1. Only the path to the byte read differs, not
                                                                                // what is read.
                                                                                if (pi % 2 != 0) {
                                                                                    int tau = stepIndex + 36 - 1;
                                                                                    altStepIndex = tau % 128;
                                                                                    int upsilon = 0;
                                                                                    int phi;
                                                                                    if (tau % 2 == 0) {
                                                                                        phi = 0;
                                                                                    } else {
                                                                                        upsilon = 52;
                                                                                        phi = 1;
                                                                                    }
                                                                                    while (true) {
                                                                                        if (phi != 0) {
                                                                                            switch (upsilon) {
                                                                                                case 52:
                                                                                                    sigma = 0;
                                                                                                    break;
                                                                                                case 65:
                                                                                                    rho = 0;
                                                                                                    sigma = 1;
                                                                                                    break;
                                                                                                default:
                                                                                                    phi = 0;
                                                                                                    continue;
                                                                                            }
                                                                                            break;
                                                                                        }
                                                                                        upsilon = 65;
                                                                                        phi = 1;
                                                                                    }
                                                                                } else {
                                                                                    int tau = altStepIndex;
                                                                                    int upsilon = tau ^ 0xb;
                                                                                    int phi = (tau & 0xb) << 1;
                                                                                    int chi = ((upsilon | phi) << 1) - (upsilon ^ phi);
                                                                                    stepIndex = chi % 128;
                                                                                    if (chi % 2 != 0) {
                                                                                    }
                                                                                    rho = 1;
                                                                                    sigma = 1;
                                                                                }
                                                                                while (true) {
                                                                                    if (sigma != 0) {
                                                                                        switch (rho) {
                                                                                            case 0:
                                                                                                break caseC;
                                                                                            case 1: {
                                                                                                byte[] bytes = encodedBytes;
                                                                                                int tau = -offsetKey;
                                                                                                int upsilon = -tau;
                                                                                                int phi = -tau;
                                                                                                int chi = ~phi;
                                                                                                // The index (~o & s | o & ~s) + ((o & s) << 1) is (o
                                                                                                // ^ s) plus its carry, which is offsetKey + start.
                                                                                                // Subtracting ~mixKey and then 1 adds mixKey, so
                                                                                                // value = (byte)(entry + mixKey). Example: offsetKey
                                                                                                // -10 and start 12 read index 2, and an entry of -70
                                                                                                // gives a length of 3. The byte cast wraps, so an
                                                                                                // entry of 100 gives 173, which becomes -83 and
                                                                                                // leads to an empty result.
                                                                                                value = (byte) (bytes[(~upsilon & start | upsilon & ~start)
                                                                                                        + ((phi & start) << 1)] - ~-(-mixKey) - 1);
                                                                                                int psi = stepIndex;
                                                                                                int omega = ((psi | 0x53) << 1) - (psi ^ 0x53);
                                                                                                altStepIndex = omega % 128;
                                                                                                int alpha2 = 0;
                                                                                                int beta2;
                                                                                                if (omega % 2 == 0) {
                                                                                                    alpha2 = 1;
                                                                                                    beta2 = 1;
                                                                                                } else {
                                                                                                    beta2 = 0;
                                                                                                }
                                                                                                while (true) {
                                                                                                    if (beta2 != 0) {
                                                                                                        switch (alpha2) {
                                                                                                            case 0:
                                                                                                                break caseB;
                                                                                                            case 1:
                                                                                                                // Length test. A positive value continues through
                                                                                                                // blockE to decoding, while zero or a negative value
                                                                                                                // goes through blockD to the empty-string return.
                                                                                                                // alpha2 0 reaches the same test through break caseB
                                                                                                                // and the value <= 0 check.
                                                                                                                if (value > 0) {
                                                                                                                    break blockE;
                                                                                                                }
                                                                                                                break blockD;
                                                                                                            default:
                                                                                                                beta2 = 0;
                                                                                                                continue;
                                                                                                        }
                                                                                                    }
                                                                                                    alpha2 = 0;
                                                                                                    beta2 = 1;
                                                                                                }
                                                                                            }
                                                                                            default:
                                                                                                sigma = 0;
                                                                                                continue;
                                                                                        }
                                                                                    }
                                                                                    rho = 0;
                                                                                    sigma = 1;
                                                                                }
                                                                            }
                                                                            default:
                                                                                mu = 0;
                                                                                continue;
                                                                        }
                                                                    }
                                                                    lambda = 0;
                                                                    mu = 1;
                                                                }
                                                            }
                                                            default:
                                                                zeta = 0;
                                                                continue;
                                                        }
                                                        // Second route to the same byte read. Here -zeta2 is
                                                        // entry | mixKey and delta5 is entry & mixKey, and
                                                        // the identity (x & y) + (x | y) = x + y leaves
                                                        // value = (byte)(encodedBytes[offsetKey + start] +
                                                        // mixKey). This is identical to the read in epsilon
                                                        // 86.
                                                        byte byteA = encodedBytes[offsetKey + start];
                                                        int alpha5 = -mixKey;
                                                        int beta5 = -alpha5;
                                                        int gamma5 = ~beta5;
                                                        int delta5 = beta5 & byteA;
                                                        int epsilon5 = -alpha5;
                                                        int zeta2 = -(byteA ^ epsilon5 | byteA & epsilon5);
                                                        value = (byte) ((-zeta2 & delta5) + (delta5 | -zeta2));
                                                        int eta = altStepIndex;
                                                        int theta = (eta ^ 9 | eta & 9) << 1;
                                                        int iota = eta ^ 9;
                                                        int kappa = (-iota & theta) + (theta | -iota);
                                                        stepIndex = kappa % 128;
                                                        int lambda = 0;
                                                        int mu;
                                                        // kappa parity picks lambda 17 or 23. Each case only
                                                        // updates altStepIndex before leaving. Every exit,
                                                        // whether break caseB or the value test at omicron
                                                        // 0, applies the same rule: a positive length
                                                        // decodes and anything else returns empty.
                                                        if (kappa % 2 != 0) {
                                                            lambda = 17;
                                                            mu = 1;
                                                        } else {
                                                            mu = 0;
                                                        }
                                                        while (true) {
                                                            if (mu != 0) {
                                                                blockG: {
                                                                    switch (lambda) {
                                                                        case 17: {
                                                                            int nu = stepIndex + 15;
                                                                            altStepIndex = nu % 128;
                                                                            if (nu % 2 == 0) {
                                                                                break;
                                                                            }
                                                                            break blockG;
                                                                        }
                                                                        case 23: {
                                                                            int nu = stepIndex;
                                                                            int xi = (nu | 0x10) + (nu & 0x10);
                                                                            int omicron = ~xi + ((xi & ~0) << 1);
                                                                            altStepIndex = omicron % 128;
                                                                            if (omicron % 2 == 0) {
                                                                                break;
                                                                            }
                                                                            break blockG;
                                                                        }
                                                                        default:
                                                                            mu = 0;
                                                                            continue;
                                                                    }
                                                                    int nu = stepIndex;
                                                                    int xi = nu & 0x2d;
                                                                    int omicron = nu | 0x2d;
                                                                    int pi = (xi ^ omicron) + ((xi & omicron) << 1);
                                                                    altStepIndex = pi % 128;
                                                                    if (pi % 2 == 0) {
                                                                    }
                                                                    break caseB;
                                                                }
                                                                int nu = altStepIndex;
                                                                int xi = (nu ^ 0x23) + ((nu & 0x23) << 1);
                                                                stepIndex = xi % 128;
                                                                int omicron = 0;
                                                                int pi;
                                                                if (xi % 2 != 0) {
                                                                    omicron = 0;
                                                                    pi = 1;
                                                                } else {
                                                                    pi = 0;
                                                                }
                                                                while (true) {
                                                                    if (pi != 0) {
                                                                        switch (omicron) {
                                                                            case 0:
                                                                                if (value > 0) {
                                                                                    break blockE;
                                                                                }
                                                                                break blockD;
                                                                            case 1:
                                                                                break caseB;
                                                                            default:
                                                                                pi = 0;
                                                                                continue;
                                                                        }
                                                                    }
                                                                    omicron = 1;
                                                                    pi = 1;
                                                                }
                                                            }
                                                            lambda = 23;
                                                            mu = 1;
                                                        }
                                                    }
                                                    // Short-table read, used when encodedBytes is null.
                                                    // The index start - ~offsetKey - 1 equals start +
                                                    // offsetKey. The value expression 2(s | m) - (s ^ m)
                                                    // equals s + m, so value = (short)(entry + mixKey).
                                                    // The short narrowing wraps above 32767 instead of
                                                    // above 127.
                                                    short shortA = encodedShorts[start - ~offsetKey - 1];
                                                    int alpha5 = -mixKey;
                                                    int beta5 = -alpha5;
                                                    int gamma5 = -alpha5;
                                                    value = (short) (((shortA ^ beta5 | beta5 & shortA) << 1)
                                                            - (~gamma5 & shortA | gamma5 & ~shortA));
                                                    int delta5 = altStepIndex;
                                                    int epsilon5 = delta5 & 0x4f;
                                                    int zeta2 = -(delta5 | 0x4f);
                                                    int eta = ((-zeta2 | epsilon5) << 1) - (epsilon5 ^ -zeta2);
                                                    stepIndex = eta % 128;
                                                    if (eta % 2 != 0) {
                                                    }
                                                    break;
                                                }
                                                epsilon = 86;
                                                zeta = 1;
                                            }
                                            break;
                                        }
                                        case 88:
                                            break;
                                        default:
                                            arm = 0;
                                            continue;
                                    }
                                    // Shared length test for every route through case 71 and for
                                    // the code-88 shortcut. A non-positive value abandons decoding
                                    // and ends in the empty-string return. So a count + mixKey of
                                    // zero or below (other than -1), or a table entry that lands
                                    // at or below zero after adding mixKey, yields an empty
                                    // string.
                                    if (value <= 0) {
                                        break blockD;
                                    }
                                }
                                // seedCode reduces to altStepIndex + 0x69. An odd seedCode sets
                                // probe 43 directly. An even one sets probeTwo 1, which the final
                                // loop turns into probe 43. Every positive length therefore
                                // reaches the decode branch.
                                int seed = altStepIndex;
                                int seedCode = (~(seed & 0x69) & (seed | 0x69)) - ~-(-((seed & 0x69) << 1)) - 1;
                                stepIndex = seedCode % 128;
                                int alpha = 0;
                                int beta;
                                if (seedCode % 2 != 0) {
                                    beta = 0;
                                } else {
                                    alpha = 7;
                                    beta = 1;
                                }
                                while (true) {
                                    if (beta != 0) {
                                        switch (alpha) {
                                            case 7:
                                                probeTwo = 1;
                                                break;
                                            case 56:
                                                probe = 43;
                                                probeTwo = 0;
                                                break;
                                            default:
                                                beta = 0;
                                                continue;
                                        }
                                        break blockC;
                                    }
                                    alpha = 56;
                                    beta = 1;
                                }
                            }
                            // Reached through blockD when the length is not positive. The value
                            // stepIndex + 99 is computed only for its parity, and both arms set
                            // probe 58, the case that returns the builder while it is still empty.
                            int alpha = stepIndex + 99;
                            altStepIndex = alpha % 128;
                            int beta = 0;
                            int gamma;
                            if (alpha % 2 == 0) {
                                beta = 1;
                                gamma = 1;
                            } else {
                                gamma = 0;
                            }
                            while (true) {
                                if (gamma != 0) {
                                    switch (beta) {
                                        case 0:
                                            probe = 58;
                                            probeTwo = 0;
                                            break;
                                        case 1:
                                            probe = 58;
                                            probeTwo = 0;
                                            break;
                                        default:
                                            gamma = 0;
                                            continue;
                                    }
                                    break;
                                }
                                beta = 0;
                                gamma = 1;
                            }
                        }
                        // Final dispatch. probeTwo is checked first and forces probe 43. Probe 43
                        // decodes and probe 58 returns the empty builder. Any other probe value
                        // sets probeTwo and retries as 43.
                        while (true) {
                            if (probeTwo != 0) {
                                probe = 43;
                                probeTwo = 0;
                                continue;
                            }
                            switch (probe) {
                                case 43: {
                                    // -(~value) is value + 1, so beta = start + value + 1. Each of
                                    // the three steps of the form (x | -1) + (x & -1) subtracts
                                    // one, which leaves epsilon = start + value - 2.
                                    int alpha = -(value & 0 | ~value & ~0);
                                    int beta = ((start | alpha) << 1) - (alpha ^ start);
                                    int gamma = (beta | 0xffffffff) + (beta & ~0);
                                    int delta = (gamma | 0xffffffff) + (gamma & ~0);
                                    int epsilon = (delta & ~0) + (delta | 0xffffffff);
                                    int zeta2 = offsetKey;
                                    int eta = (epsilon | zeta2) << 1;
                                    int theta = -(~(epsilon & zeta2) & (epsilon | zeta2));
                                    // eta + theta is 2(e | o) - (e ^ o), which equals e + o, so
                                    // iota = offsetKey + start + value - 2. Example: with a base
                                    // index of 10 (offsetKey + start) and a length of 4, iota is
                                    // 12. The marker 0 route then reads indexes 12, 11 and 10. The
                                    // marker 1 route reads 13, 12 and 11, skipping the length
                                    // entry at index 10.
                                    int iota = (eta & theta) + (eta | theta);
                                    int kappa = 0;
                                    int lambda;
                                    // marker 1 (length from the table) leads to kappa 0, where
                                    // reading starts at iota + 1. marker 0 (length from count)
                                    // gets lambda 0 from both parity arms, and the loop bottom
                                    // then sets kappa 1, where reading starts at iota.
                                    if (marker != 0) {
                                        int mu2 = stepIndex;
                                        int nu2 = ((mu2 ^ 0x37 | mu2 & 0x37) << 1)
                                                - ~-((mu2 | 0x37) & ~(mu2 & 0x37)) - 1;
                                        altStepIndex = nu2 % 128;
                                        int xi2 = 0;
                                        int omicron2;
                                        if (nu2 % 2 == 0) {
                                            xi2 = 6;
                                            omicron2 = 1;
                                        } else {
                                            omicron2 = 0;
                                        }
                                        while (true) {
                                            if (omicron2 != 0) {
                                                switch (xi2) {
                                                    case 6:
                                                        kappa = 0;
                                                        lambda = 1;
                                                        break;
                                                    case 41:
                                                        kappa = 0;
                                                        lambda = 1;
                                                        break;
                                                    default:
                                                        omicron2 = 0;
                                                        continue;
                                                }
                                                break;
                                            }
                                            xi2 = 41;
                                            omicron2 = 1;
                                        }
                                    } else {
                                        int mu2 = altStepIndex;
                                        int nu2 = mu2 & 0x65;
                                        int xi2 = mu2 & 0x65 | mu2 ^ 0x65;
                                        int omicron2 = (nu2 ^ xi2) + ((nu2 & xi2) << 1);
                                        stepIndex = omicron2 % 128;
                                        if (omicron2 % 2 != 0) {
                                            lambda = 0;
                                        } else {
                                            lambda = 0;
                                        }
                                    }
                                    // Runs the first-character step once and then stays inside
                                    // loopA. lambda 0 jumps to the loop bottom to select kappa 1.
                                    // Control leaves only through the return inside loopA.
                                    while (true) {
                                        if (lambda != 0) {
                                            int mu2;
                                            char ch;
                                            int nu2;
                                            int xi2;
                                            blockH: {
                                                int omicron2;
                                                caseD:
                                                switch (kappa) {
                                                    // kappa 0 route (marker 1). Every counter path here
                                                    // ends with omicron2 = 1, set either by psi2 24 or
                                                    // after the blockI if. The code after the switch
                                                    // adds that 1 to iota, so reading starts at iota +
                                                    // 1.
                                                    case 0: {
                                                        int pi2 = stepIndex;
                                                        int rho2 = (pi2 ^ 0x49 | pi2 & 0x49) << 1;
                                                        int sigma2 = -(~(pi2 & 0x49) & (pi2 | 0x49));
                                                        int tau2 = ((rho2 | sigma2) << 1) - (rho2 ^ sigma2);
                                                        altStepIndex = tau2 % 128;
                                                        blockI: {
                                                            if (tau2 % 2 == 0) {
                                                                int upsilon2 = altStepIndex;
                                                                int phi2 = ((upsilon2 | 0x1c) << 1) - (upsilon2 ^ 0x1c);
                                                                int chi2 = ~phi2 + ((phi2 & ~0) << 1);
                                                                stepIndex = chi2 % 128;
                                                                int psi2 = 0;
                                                                int omega2;
                                                                if (chi2 % 2 != 0) {
                                                                    psi2 = 24;
                                                                    omega2 = 1;
                                                                } else {
                                                                    omega2 = 0;
                                                                }
                                                                while (true) {
                                                                    if (omega2 != 0) {
                                                                        switch (psi2) {
                                                                            case 24:
                                                                                omicron2 = 1;
                                                                                break blockI;
                                                                            case 67:
                                                                                break;
                                                                            default:
                                                                                omega2 = 0;
                                                                                continue;
                                                                        }
                                                                        break;
                                                                    }
                                                                    psi2 = 67;
                                                                    omega2 = 1;
                                                                }
                                                            } else {
                                                                int upsilon2 = stepIndex;
                                                                int phi2 = (upsilon2 ^ 0x5b) + ((upsilon2 & 0x5b) << 1);
                                                                altStepIndex = phi2 % 128;
                                                                if (phi2 % 2 == 0) {
                                                                }
                                                            }
                                                            omicron2 = 1;
                                                        }
                                                        int upsilon2 = stepIndex;
                                                        int phi2 = upsilon2 ^ 0x3d;
                                                        int chi2 = (upsilon2 & 0x3d) << 1;
                                                        int psi2 = (phi2 & chi2) + (phi2 | chi2);
                                                        altStepIndex = psi2 % 128;
                                                        if (psi2 % 2 == 0) {
                                                        }
                                                        int omega2 = stepIndex;
                                                        int alpha3 = omega2 & 0xf;
                                                        int beta3 = omega2 | 0xf;
                                                        int gamma3 = (alpha3 & beta3) + (alpha3 | beta3);
                                                        altStepIndex = gamma3 % 128;
                                                        if (gamma3 % 2 == 0) {
                                                            int delta3 = altStepIndex;
                                                            int epsilon3 = delta3 & ~0x55 | ~delta3 & 0x55;
                                                            int zeta3 = -((delta3 & 0x55) << 1);
                                                            int eta3 = (-zeta3 ^ epsilon3) + ((epsilon3 & -zeta3) << 1);
                                                            stepIndex = eta3 % 128;
                                                            if (eta3 % 2 != 0) {
                                                            }
                                                            break;
                                                        }
                                                        int delta3 = altStepIndex;
                                                        int epsilon3 = ((delta3 & 0x28) << 1) + (delta3 ^ 0x28);
                                                        int zeta3 = ~epsilon3 + ((epsilon3 & ~0) << 1);
                                                        stepIndex = zeta3 % 128;
                                                        if (zeta3 % 2 != 0) {
                                                        }
                                                        break;
                                                    }
                                                    // kappa 1 route (marker 0); omicron2 is 0, so both
                                                    // sub-routes start reading at iota. With an odd
                                                    // tau2, the first character is appended here,
                                                    // skipping the shared step after the switch. With an
                                                    // even tau2, control breaks caseD and uses that
                                                    // shared step with omicron2 0.
                                                    case 1: {
                                                        omicron2 = 0;
                                                        int pi2 = altStepIndex;
                                                        int rho2 = ~(pi2 & 0x33) & (pi2 | 0x33);
                                                        int sigma2 = -((pi2 & 0x33) << 1);
                                                        int tau2 = (-sigma2 & rho2) + (rho2 | -sigma2);
                                                        stepIndex = tau2 % 128;
                                                        int upsilon2 = 0;
                                                        int phi2;
                                                        if (tau2 % 2 != 0) {
                                                            upsilon2 = 1;
                                                            phi2 = 1;
                                                        } else {
                                                            phi2 = 0;
                                                        }
                                                        while (true) {
                                                            if (phi2 != 0) {
                                                                switch (upsilon2) {
                                                                    case 0:
                                                                        break caseD;
                                                                    case 1: {
                                                                        // Incrementing iota and then taking iota - 1 leaves
                                                                        // xi2 at the original iota. That is the same
                                                                        // starting index the even route computes as iota +
                                                                        // 0.
                                                                        iota++;
                                                                        xi2 = iota - 1;
                                                                        int chi2 = charKey;
                                                                        int psi2 = ~(chi2 & ~0) & (chi2 | 0xffffffff);
                                                                        // psi2 is ~charKey, so -psi2 is charKey + 1, and the
                                                                        // whole expression is charKey + salt. The first
                                                                        // character is that sum narrowed to char. For
                                                                        // example, charKey 60 and salt 5 would give 65,
                                                                        // which is 'A'.
                                                                        ch = (char) ((-psi2 ^ salt) + ((-psi2 & salt) << 1)
                                                                                + 0 - 1);
                                                                        builder.append(ch);
                                                                        // mu2 counts the characters appended so far and
                                                                        // starts at 1 after the first one. nu2 1 tells loopA
                                                                        // to compare mu2 with the length before reading any
                                                                        // table entry.
                                                                        mu2 = 1;
                                                                        nu2 = 1;
                                                                        break blockH;
                                                                    }
                                                                    default:
                                                                        phi2 = 0;
                                                                        continue;
                                                                }
                                                            }
                                                            upsilon2 = 0;
                                                            phi2 = 1;
                                                        }
                                                    }
                                                    default:
                                                        lambda = 0;
                                                        continue;
                                                }
                                                // This step computes xi2 as (iota | o) ^ (iota & o)
                                                // plus the carry, which is iota + omicron2. That is
                                                // iota + 1 on the kappa 0 route and iota on the even
                                                // kappa 1 route.
                                                int pi2 = ~omicron2;
                                                int rho2 = iota & omicron2;
                                                int sigma2 = -(iota & omicron2 | iota ^ omicron2);
                                                xi2 = (-sigma2 ^ rho2) + ((-sigma2 & rho2) << 1);
                                                int tau2 = charKey;
                                                int upsilon2 = (salt ^ tau2 | salt & tau2) << 1;
                                                int phi2 = salt ^ tau2;
                                                // The expression 2(salt | charKey) - (salt ^
                                                // charKey) equals salt + charKey. This is the same
                                                // first character the other route builds.
                                                ch = (char) ((-phi2 & upsilon2) + (upsilon2 | -phi2));
                                                builder.append(ch);
                                                mu2 = 1;
                                                int chi2 = altStepIndex + 120 - 1;
                                                stepIndex = chi2 % 128;
                                                int psi2 = 0;
                                                int omega2;
                                                // Whichever parity runs, the step ends by testing
                                                // whether more characters are needed. 1 < value
                                                // gives nu2 0, which reads another entry; otherwise
                                                // nu2 2 returns. psi2 0 leaves the same test to
                                                // loopA case 1. A length of 1 therefore returns only
                                                // the first character.
                                                if (chi2 % 2 != 0) {
                                                    psi2 = 1;
                                                    omega2 = 1;
                                                } else {
                                                    omega2 = 0;
                                                }
                                                while (true) {
                                                    if (omega2 != 0) {
                                                        switch (psi2) {
                                                            case 0:
                                                                nu2 = 1;
                                                                break;
                                                            case 1:
                                                                if (1 < value) {
                                                                    nu2 = 0;
                                                                    break;
                                                                }
                                                                nu2 = 2;
                                                                break;
                                                            default:
                                                                omega2 = 0;
                                                                continue;
                                                        }
                                                        break;
                                                    }
                                                    psi2 = 0;
                                                    omega2 = 1;
                                                }
                                            }
                                            // loopA produces one character per pass. nu2 1
                                            // compares mu2 with value. nu2 0 leads to omicron2 92,
                                            // which reads an entry, updates ch and appends it. nu2
                                            // 2 leads to omicron2 68, which returns. Each append
                                            // path increments mu2 and comes back with nu2 1, so
                                            // the result holds exactly value characters.
                                            loopA: while (true) {
                                                int omicron2 = 0;
                                                int pi2;
                                                // Case 0 sets omicron2 92 either directly (upsilon2
                                                // 73) or through pi2 1, which the loop below
                                                // converts to 92. Case 1 only chooses between 0 and
                                                // 2. The default case (nu2 2) sets omicron2 68 on
                                                // both tau2 arms.
                                                switch (nu2) {
                                                    case 0: {
                                                        int rho2 = stepIndex;
                                                        int sigma2 = (rho2 | 8) + (rho2 & 8);
                                                        int tau2 = (sigma2 & ~0) + (sigma2 | 0xffffffff);
                                                        altStepIndex = tau2 % 128;
                                                        int upsilon2 = 0;
                                                        int phi2;
                                                        if (tau2 % 2 == 0) {
                                                            upsilon2 = 73;
                                                            phi2 = 1;
                                                        } else {
                                                            phi2 = 0;
                                                        }
                                                        while (true) {
                                                            if (phi2 != 0) {
                                                                switch (upsilon2) {
                                                                    case 23:
                                                                        pi2 = 1;
                                                                        break;
                                                                    case 73:
                                                                        omicron2 = 92;
                                                                        pi2 = 0;
                                                                        break;
                                                                    default:
                                                                        phi2 = 0;
                                                                        continue;
                                                                }
                                                                break;
                                                            }
                                                            upsilon2 = 23;
                                                            phi2 = 1;
                                                        }
                                                        break;
                                                    }
                                                    case 1: {
                                                        if (mu2 < value) {
                                                            nu2 = 0;
                                                            continue;
                                                        }
                                                        nu2 = 2;
                                                        continue;
                                                    }
                                                    default: {
                                                        int rho2 = stepIndex;
                                                        int sigma2 = (rho2 ^ 0x6d) + ((rho2 & 0x6d) << 1);
                                                        altStepIndex = sigma2 % 128;
                                                        int tau2 = 0;
                                                        int upsilon2;
                                                        if (sigma2 % 2 == 0) {
                                                            upsilon2 = 0;
                                                        } else {
                                                            tau2 = 0;
                                                            upsilon2 = 1;
                                                        }
                                                        while (true) {
                                                            if (upsilon2 != 0) {
                                                                switch (tau2) {
                                                                    case 0:
                                                                        omicron2 = 68;
                                                                        pi2 = 0;
                                                                        break;
                                                                    case 1:
                                                                        omicron2 = 68;
                                                                        pi2 = 0;
                                                                        break;
                                                                    default:
                                                                        upsilon2 = 0;
                                                                        continue;
                                                                }
                                                                break;
                                                            }
                                                            tau2 = 1;
                                                            upsilon2 = 1;
                                                        }
                                                        break;
                                                    }
                                                }
                                                // A set pi2 is turned into omicron2 92 first. 68
                                                // returns the builder, which now holds mu2
                                                // characters. Any other omicron2 falls to the
                                                // default, which sets pi2 and retries as 92.
                                                while (true) {
                                                    if (pi2 != 0) {
                                                        omicron2 = 92;
                                                        pi2 = 0;
                                                        continue;
                                                    }
                                                    switch (omicron2) {
                                                        case 68:
                                                            return builder.toString();
                                                        // Case 92 updates stepIndex and sets phi2 to 80 or
                                                        // 90 by parity. Both cases read encodedBytes when it
                                                        // is non-null (break switchC to the byte read) and
                                                        // encodedShorts when it is null (break blockK to the
                                                        // short read).
                                                        case 92: {
                                                            int rho2 = altStepIndex;
                                                            int sigma2 = rho2 & ~0x4d | ~rho2 & 0x4d;
                                                            int tau2 = (rho2 & 0x4d) << 1;
                                                            int upsilon2 = (sigma2 & tau2) + (sigma2 | tau2);
                                                            stepIndex = upsilon2 % 128;
                                                            int phi2 = 0;
                                                            int chi2;
                                                            if (upsilon2 % 2 != 0) {
                                                                int psi2 = altStepIndex;
                                                                int omega2 = ((psi2 ^ 0x49 | psi2 & 0x49) << 1)
                                                                        - ~-(~psi2 & 0x49 | psi2 & ~0x49) - 1;
                                                                stepIndex = omega2 % 128;
                                                                if (omega2 % 2 != 0) {
                                                                    chi2 = 0;
                                                                } else {
                                                                    chi2 = 0;
                                                                }
                                                            } else {
                                                                int psi2 = altStepIndex + 36 - 1;
                                                                stepIndex = psi2 % 128;
                                                                if (psi2 % 2 != 0) {
                                                                }
                                                                phi2 = 80;
                                                                chi2 = 1;
                                                            }
                                                            while (true) {
                                                                if (chi2 != 0) {
                                                                    blockJ: {
                                                                        blockK: {
                                                                            switchC:
                                                                            switch (phi2) {
                                                                                case 80: {
                                                                                    int psi2 = 0;
                                                                                    int omega2;
                                                                                    // A non-null byte table leaves omega2 at 0. The loop
                                                                                    // turns that into psi2 1, and break switchC leads to
                                                                                    // the byte read. A null table sets psi2 0, which
                                                                                    // breaks blockK to the short-table read.
                                                                                    if (encodedBytes != null) {
                                                                                        int alpha4 = altStepIndex + 35 - 1 + 0 - 1;
                                                                                        stepIndex = alpha4 % 128;
                                                                                        if (alpha4 % 2 != 0) {
                                                                                            omega2 = 0;
                                                                                        } else {
                                                                                            omega2 = 0;
                                                                                        }
                                                                                    } else {
                                                                                        int alpha4 = altStepIndex;
                                                                                        int beta4 = (alpha4 ^ 0x5c) + ((alpha4 & 0x5c) << 1) - 1;
                                                                                        stepIndex = beta4 % 128;
                                                                                        if (beta4 % 2 != 0) {
                                                                                        }
                                                                                        psi2 = 0;
                                                                                        omega2 = 1;
                                                                                    }
                                                                                    while (true) {
                                                                                        if (omega2 != 0) {
                                                                                            switch (psi2) {
                                                                                                case 0:
                                                                                                    break blockK;
                                                                                                case 1:
                                                                                                    break switchC;
                                                                                                default:
                                                                                                    omega2 = 0;
                                                                                                    continue;
                                                                                            }
                                                                                        }
                                                                                        psi2 = 1;
                                                                                        omega2 = 1;
                                                                                    }
                                                                                }
                                                                                case 90: {
                                                                                    int psi2 = 0;
                                                                                    int omega2;
                                                                                    // Same decision for phi2 90. A non-null table gives
                                                                                    // psi2 12 (byte read) on either epsilon4 arm. A null
                                                                                    // table gives psi2 96 (short read) on either arm,
                                                                                    // including the omega2 1 case that the loop below
                                                                                    // turns into 96.
                                                                                    if (encodedBytes != null) {
                                                                                        int alpha4 = altStepIndex;
                                                                                        int beta4 = (alpha4 ^ 0xb | alpha4 & 0xb) << 1;
                                                                                        int gamma4 = ~alpha4 & 0xb | alpha4 & ~0xb;
                                                                                        int delta4 = (-gamma4 & beta4) + (beta4 | -gamma4);
                                                                                        stepIndex = delta4 % 128;
                                                                                        int epsilon4 = 0;
                                                                                        int zeta4;
                                                                                        if (delta4 % 2 != 0) {
                                                                                            zeta4 = 0;
                                                                                        } else {
                                                                                            epsilon4 = 91;
                                                                                            zeta4 = 1;
                                                                                        }
                                                                                        while (true) {
                                                                                            if (zeta4 != 0) {
                                                                                                switch (epsilon4) {
                                                                                                    case 51:
                                                                                                        psi2 = 12;
                                                                                                        omega2 = 0;
                                                                                                        break;
                                                                                                    case 91:
                                                                                                        psi2 = 12;
                                                                                                        omega2 = 0;
                                                                                                        break;
                                                                                                    default:
                                                                                                        zeta4 = 0;
                                                                                                        continue;
                                                                                                }
                                                                                                break;
                                                                                            }
                                                                                            epsilon4 = 51;
                                                                                            zeta4 = 1;
                                                                                        }
                                                                                    } else {
                                                                                        int alpha4 = altStepIndex;
                                                                                        int beta4 = (alpha4 ^ 0x6f | alpha4 & 0x6f) << 1;
                                                                                        int gamma4 = -(alpha4 ^ 0x6f);
                                                                                        int delta4 = ((beta4 | gamma4) << 1) - (beta4 ^ gamma4);
                                                                                        stepIndex = delta4 % 128;
                                                                                        int epsilon4 = 0;
                                                                                        int zeta4;
                                                                                        if (delta4 % 2 != 0) {
                                                                                            zeta4 = 0;
                                                                                        } else {
                                                                                            epsilon4 = 1;
                                                                                            zeta4 = 1;
                                                                                        }
                                                                                        while (true) {
                                                                                            if (zeta4 != 0) {
                                                                                                switch (epsilon4) {
                                                                                                    case 0:
                                                                                                        psi2 = 96;
                                                                                                        omega2 = 0;
                                                                                                        break;
                                                                                                    case 1:
                                                                                                        omega2 = 1;
                                                                                                        break;
                                                                                                    default:
                                                                                                        zeta4 = 0;
                                                                                                        continue;
                                                                                                }
                                                                                                break;
                                                                                            }
                                                                                            epsilon4 = 0;
                                                                                            zeta4 = 1;
                                                                                        }
                                                                                    }
                                                                                    while (true) {
                                                                                        if (omega2 != 0) {
                                                                                            psi2 = 96;
                                                                                            omega2 = 0;
                                                                                            continue;
                                                                                        }
                                                                                        switch (psi2) {
                                                                                            case 12:
                                                                                                break switchC;
                                                                                            case 96:
                                                                                                break blockK;
                                                                                            default:
                                                                                                omega2 = 1;
                                                                                                continue;
                                                                                        }
                                                                                    }
                                                                                }
                                                                                default:
                                                                                    chi2 = 0;
                                                                                    continue;
                                                                            }
                                                                            byte[] bytes = encodedBytes;
                                                                            int psi2 = xi2;
                                                                            // The current index is saved in psi2 for the read,
                                                                            // and xi2 is then lowered by one. (x | 2) + (x & 2)
                                                                            // is x + 2, and (y ^ ~2) + ((y & ~2) << 1) is y +
                                                                            // ~2, which is y - 3. Example: xi2 7 becomes 9 and
                                                                            // then 6. Entries are therefore consumed from the
                                                                            // highest index downward.
                                                                            int omega2 = (xi2 | 2) + (xi2 & 2);
                                                                            xi2 = (omega2 ^ 0xfffffffd) + ((omega2 & ~2) << 1);
                                                                            byte byteB = bytes[psi2];
                                                                            int alpha4 = -shortMask;
                                                                            int beta4 = -alpha4;
                                                                            int gamma4 = ~beta4;
                                                                            int delta4 = beta4 & byteB;
                                                                            int epsilon4 = -alpha4;
                                                                            int zeta4 = -(byteB ^ epsilon4 | epsilon4 & byteB);
                                                                            // Uses the same add-through-bitwise pattern as the
                                                                            // length read: byteC = (byte)(entry + shortMask),
                                                                            // wrapped to a signed byte.
                                                                            byte byteC = (byte) ((-zeta4 & delta4) + (delta4 | -zeta4));
                                                                            int eta4 = ~(mask & ~0) & (mask | 0xffffffff);
                                                                            int theta4 = ~eta4;
                                                                            int iota4 = ~(byteC & ~0) & (byteC | 0xffffffff);
                                                                            int kappa4 = ~iota4;
                                                                            // eta4 is ~mask and iota4 is ~byteC, so lambda4 is
                                                                            // -(mask ^ byteC). The character update 2(ch | k) -
                                                                            // (ch ^ k) is ch + k, where k = mask ^ byteC.
                                                                            // Example: previous char 72, mask 5, entry 10 and
                                                                            // shortMask 3 give 13 ^ 5 = 8, so the next char is
                                                                            // 80. Because k is sign-extended, a negative byteC
                                                                            // can lower ch, and the char cast wraps modulo
                                                                            // 65536.
                                                                            int lambda4 = -(eta4 & byteC | iota4 & mask);
                                                                            int mu4 = -lambda4;
                                                                            int nu4 = -lambda4;
                                                                            ch = (char) (((ch ^ mu4 | mu4 & ch) << 1)
                                                                                    - (~nu4 & ch | nu4 & ~ch));
                                                                            // This section only updates the counters. Whichever
                                                                            // sigma4 path runs, it ends in break blockJ, which
                                                                            // reaches the shared append and the mu2 increment.
                                                                            int xi4 = stepIndex;
                                                                            int omicron4 = xi4 & 0x43;
                                                                            int pi4 = -(xi4 | 0x43);
                                                                            int rho4 = (-pi4 & omicron4) + (omicron4 | -pi4);
                                                                            altStepIndex = rho4 % 128;
                                                                            int sigma4 = 0;
                                                                            int tau4;
                                                                            if (rho4 % 2 == 0) {
                                                                                tau4 = 0;
                                                                            } else {
                                                                                sigma4 = 9;
                                                                                tau4 = 1;
                                                                            }
                                                                            while (true) {
                                                                                if (tau4 != 0) {
                                                                                    blockL: {
                                                                                        switch (sigma4) {
                                                                                            case 4: {
                                                                                                int upsilon4 = altStepIndex + 49;
                                                                                                stepIndex = upsilon4 % 128;
                                                                                                if (upsilon4 % 2 != 0) {
                                                                                                    break;
                                                                                                }
                                                                                                break blockL;
                                                                                            }
                                                                                            case 9: {
                                                                                                int upsilon4 = altStepIndex;
                                                                                                int phi4 = ((upsilon4 | 0x31) << 1)
                                                                                                        - ~-(~(upsilon4 & 0x31) & (upsilon4 | 0x31)) - 1;
                                                                                                stepIndex = phi4 % 128;
                                                                                                if (phi4 % 2 != 0) {
                                                                                                    break;
                                                                                                }
                                                                                                break blockL;
                                                                                            }
                                                                                            default:
                                                                                                tau4 = 0;
                                                                                                continue;
                                                                                        }
                                                                                        int upsilon4 = altStepIndex;
                                                                                        int phi4 = (upsilon4 | 1) << 1;
                                                                                        int chi4 = (upsilon4 | 1) & ~(upsilon4 & 1);
                                                                                        int psi4 = (-chi4 ^ phi4) + ((phi4 & -chi4) << 1);
                                                                                        stepIndex = psi4 % 128;
                                                                                        if (psi4 % 2 != 0) {
                                                                                        }
                                                                                        break;
                                                                                    }
                                                                                    int upsilon4 = altStepIndex;
                                                                                    int phi4 = ((upsilon4 | 0x22) << 1) - (upsilon4 ^ 0x22);
                                                                                    int chi4 = ((phi4 | 0xffffffff) << 1) - ~phi4;
                                                                                    stepIndex = chi4 % 128;
                                                                                    if (chi4 % 2 != 0) {
                                                                                    }
                                                                                    break;
                                                                                }
                                                                                sigma4 = 4;
                                                                                tau4 = 1;
                                                                            }
                                                                            break blockJ;
                                                                        }
                                                                        // The short-table read mirrors the byte read. psi2
                                                                        // keeps the current index, and 2(~x | x) - ~x equals
                                                                        // -2 + x + 1, so xi2 drops by one; for example 7
                                                                        // becomes 6.
                                                                        short[] shorts = encodedShorts;
                                                                        int psi2 = xi2;
                                                                        xi2 = ((~xi2 | xi2 & ~0) << 1) - (xi2 & 0 | ~xi2 & ~0);
                                                                        short shortB = shorts[psi2];
                                                                        // The expression 2(s | k) - ~-(s ^ k) - 1 simplifies
                                                                        // to 2(s | k) - (s ^ k), so shortC = (short)(entry +
                                                                        // shortMask).
                                                                        short shortC = (short) (((shortB ^ shortMask | shortB & shortMask) << 1)
                                                                                - ~-(~(shortB & shortMask) & (shortB | shortMask)) - 1);
                                                                        // omega2 is -(mask ^ shortC), so alpha4 and beta4
                                                                        // both equal mask ^ shortC. The character step (a ^
                                                                        // ch) + ((a & ch) << 1) is ch + a, the same
                                                                        // recurrence as the byte path.
                                                                        int omega2 = -(~mask & shortC | ~shortC & mask);
                                                                        int alpha4 = -omega2;
                                                                        int beta4 = -omega2;
                                                                        int gamma4 = ~beta4;
                                                                        ch = (char) ((~alpha4 & ch | alpha4 & ~ch)
                                                                                - ~((beta4 & ch) << 1) - 1);
                                                                        int delta4 = stepIndex;
                                                                        int epsilon4 = (delta4 ^ 0x43 | delta4 & 0x43) << 1;
                                                                        int zeta4 = delta4 ^ 0x43;
                                                                        int eta4 = (-zeta4 & epsilon4) + (epsilon4 | -zeta4);
                                                                        altStepIndex = eta4 % 128;
                                                                        if (eta4 % 2 == 0) {
                                                                        }
                                                                        int theta4 = stepIndex;
                                                                        int iota4 = (theta4 | 0x6c) + (theta4 & 0x6c);
                                                                        int kappa4 = (iota4 & ~0) + (iota4 | 0xffffffff);
                                                                        altStepIndex = kappa4 % 128;
                                                                        int lambda4 = 0;
                                                                        int mu4;
                                                                        if (kappa4 % 2 == 0) {
                                                                            int nu4 = altStepIndex;
                                                                            int xi4 = (nu4 ^ 0x55 | nu4 & 0x55) << 1;
                                                                            int omicron4 = (nu4 | 0x55) & ~(nu4 & 0x55);
                                                                            int pi4 = (-omicron4 ^ xi4) + ((xi4 & -omicron4) << 1);
                                                                            stepIndex = pi4 % 128;
                                                                            int rho4 = 0;
                                                                            int sigma4;
                                                                            if (pi4 % 2 != 0) {
                                                                                sigma4 = 0;
                                                                            } else {
                                                                                rho4 = 1;
                                                                                sigma4 = 1;
                                                                            }
                                                                            while (true) {
                                                                                if (sigma4 != 0) {
                                                                                    switch (rho4) {
                                                                                        case 0:
                                                                                            lambda4 = 0;
                                                                                            mu4 = 1;
                                                                                            break;
                                                                                        case 1:
                                                                                            lambda4 = 0;
                                                                                            mu4 = 1;
                                                                                            break;
                                                                                        default:
                                                                                            sigma4 = 0;
                                                                                            continue;
                                                                                    }
                                                                                    break;
                                                                                }
                                                                                rho4 = 0;
                                                                                sigma4 = 1;
                                                                            }
                                                                        } else {
                                                                            int nu4 = altStepIndex;
                                                                            int xi4 = ((nu4 & ~0x17) | ~nu4 & 0x17)
                                                                                    + ((nu4 & 0x17) << 1);
                                                                            stepIndex = xi4 % 128;
                                                                            if (xi4 % 2 != 0) {
                                                                                mu4 = 0;
                                                                            } else {
                                                                                mu4 = 0;
                                                                            }
                                                                        }
                                                                        // lambda4 0 appends here, increments mu2 and returns
                                                                        // to loopA directly. lambda4 1 breaks out so that
                                                                        // the append after blockJ runs instead. Either way,
                                                                        // each short read appends ch exactly once.
                                                                        while (true) {
                                                                            if (mu4 != 0) {
                                                                                switch (lambda4) {
                                                                                    case 0: {
                                                                                        builder.append(ch);
                                                                                        // nu4 is mu2 + ~0x41, which is mu2 - 0x42, and mu2
                                                                                        // then becomes nu4 + 0x43. The net effect is an
                                                                                        // increment by one; for example 5 becomes -61 and
                                                                                        // then 6.
                                                                                        int nu4 = ((mu2 & ~0x41) << 1)
                                                                                                + (mu2 ^ 0xffffffbe);
                                                                                        mu2 = ((nu4 | 0x43) << 1) - (nu4 ^ 0x43);
                                                                                        int xi4 = altStepIndex;
                                                                                        int omicron4 = (xi4 & 0x4d) + (xi4 | 0x4d);
                                                                                        stepIndex = omicron4 % 128;
                                                                                        int pi4 = 0;
                                                                                        int rho4;
                                                                                        if (omicron4 % 2 != 0) {
                                                                                            pi4 = 0;
                                                                                            rho4 = 1;
                                                                                        } else {
                                                                                            rho4 = 0;
                                                                                        }
                                                                                        while (true) {
                                                                                            if (rho4 != 0) {
                                                                                                switch (pi4) {
                                                                                                    case 0:
                                                                                                        // Both pi4 arms run the length test again. mu2 <
                                                                                                        // value asks for another entry; otherwise nu2 2
                                                                                                        // leads to returning the builder.
                                                                                                        if (mu2 < value) {
                                                                                                            nu2 = 0;
                                                                                                            continue loopA;
                                                                                                        }
                                                                                                        nu2 = 2;
                                                                                                        continue loopA;
                                                                                                    case 1:
                                                                                                        nu2 = 1;
                                                                                                        continue loopA;
                                                                                                    default:
                                                                                                        rho4 = 0;
                                                                                                        continue;
                                                                                                }
                                                                                            }
                                                                                            pi4 = 1;
                                                                                            rho4 = 1;
                                                                                        }
                                                                                    }
                                                                                    case 1:
                                                                                        break;
                                                                                    default:
                                                                                        mu4 = 0;
                                                                                        continue;
                                                                                }
                                                                                break;
                                                                            }
                                                                            lambda4 = 1;
                                                                            mu4 = 1;
                                                                        }
                                                                    }
                                                                    // Shared append used by the byte path and by the
                                                                    // lambda4 1 short path. mu2 + 2 - 1 counts the new
                                                                    // character, and both parity arms send loopA back to
                                                                    // the nu2 1 length test.
                                                                    builder.append(ch);
                                                                    mu2 = mu2 + 2 - 1;
                                                                    int psi2 = altStepIndex;
                                                                    int omega2 = (~(psi2 & 0x63) & (psi2 | 0x63))
                                                                            + ((psi2 & 0x63) << 1);
                                                                    stepIndex = omega2 % 128;
                                                                    if (omega2 % 2 != 0) {
                                                                        nu2 = 1;
                                                                        continue loopA;
                                                                    }
                                                                    nu2 = 1;
                                                                    continue loopA;
                                                                }
                                                                phi2 = 90;
                                                                chi2 = 1;
                                                            }
                                                        }
                                                    default:
                                                        pi2 = 1;
                                                        continue;
                                                    }
                                                }
                                            }
                                        }
                                        // Reached when lambda is 0: on the marker 0 route, or when
                                        // kappa matches neither case. kappa 1 with lambda 1 sends
                                        // the next pass to the branch that starts reading at iota.
                                        kappa = 1;
                                        lambda = 1;
                                    }
                                }
                                // Probe 58 means the length was not positive. The switch breaks to
                                // the return below with nothing appended, so the result is an
                                // empty string.
                                case 58:
                                    break;
                                default:
                                    probeTwo = 1;
                                    continue;
                            }
                            return builder.toString();
                        }
                    }
                    // arm 0 means the table must supply the length, so code 71 selects the table
                    // read on the next pass of this loop.
                    code = 71;
                    arm = 1;
                }
            }
            // running 0 means count + mixKey was -1. Control lands here and caseKey 51 marks the
            // route that reads the length from the table.
            caseKey = 51;
            running = 1;
        }
    }

    // Only available while the VIC feature is enabled.
    private FeatureGate(final StringDecoder config) {
        // The check runs on every construction, because getInstance always calls this constructor.
        // The key store from CryptoProvider decides the outcome. A false answer stops construction
        // with a FormattedException, so no instance exists unless the feature reported itself
        // enabled at that moment.
        if (!CryptoProvider.getKeyStore().isEnabled(Feature.VIC)) {
            // The exception text is rebuilt by decodeString from the static tables on each failing
            // call. intern() then returns the pooled copy, so repeated failures hand out the same
            // String object.
            throw new FormattedException(decodeString(934320404, -14, (byte) 0, 2010548662, (short) -78).intern());
        }
    }

    /**
     * The only public way to obtain an instance, since the constructor is private. Each call
     * creates a new object and repeats the feature check.
     */
    public static FeatureGate getInstance(final StringDecoder config) {
        // Runs before construction, so the argument check always comes ahead of the key-store
        // check.
        util.codec.CodecUtils.checkAllNotNull(config);
        return new FeatureGate(config);
    }

    /**
     * Fills the decoding inputs: the offset, the first-character key, the byte table and the
     * length key. It is package-visible and may be called again; a second call reassigns the same
     * constants and leaves the step counters untouched.
     */
    static void initTables() {
        offsetKey = -934320404;
        charKey = -2010548578;
        // decodeString reads a segment of this table starting from offsetKey + start and working
        // downward. On the table-length route, the entry at offsetKey + start, plus mixKey, gives
        // the number of characters.
        encodedBytes = new byte[]{77, 71, 88, 79, 65, 87, -109, 0, 87, 78, 81, -112, -6, 83, 79, -100, -5, 96, 71,
                -106, 9, 65, 75, 79, 97, 74, 77, -108, 43, 72, 65, -124, 9, 80, 67, 83, 68, -95, 10, 77, 64, 76, -93, 9,
                81, -112, -6, 83, 79, 78, 91, 76, -111, 0, 87, 72, 74, 105, 0};
        mixKey = 73;
    }

    /**
     * Builds a new DefaultTokenFactory on each call. Nothing is cached, so two calls return
     * distinct objects.
     */
    private TokenFactory createDefaultCodec() {
        return new DefaultTokenFactory();
    }

    /**
     * Builds a new VerifierFactory on each call, with no caching, so each caller gets its own
     * instance.
     */
    private VerifierFactory createDefaultFallback() {
        return new VerifierFactory();
    }

    /**
     * Public accessor that delegates to createDefaultCodec. Every call returns a fresh factory,
     * and the choice of implementation stays in the private helper.
     */
    public TokenFactory getDefaultCodec() {
        return createDefaultCodec();
    }

    /**
     * Public accessor that delegates to createDefaultFallback, so each call yields a separate
     * VerifierFactory.
     */
    public VerifierFactory getDefaultFallback() {
        return createDefaultFallback();
    }
}
