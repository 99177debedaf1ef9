/*
 * Turns tokens into OtpModeService objects, and holds a private routine that rebuilds text from
 * character data. createFrom accepts only tokens whose isSoft() returns true. For those it casts
 * the token to TokenWithSequence, gets a new CardData from newBuilder and passes both to combine,
 * which wraps them in an OtpProcessor. Any other token makes createFrom throw
 * IllegalArgumentException with a message made by decodeString. Three static ints are shared by
 * every call and every thread: key sets the character shift, while phase and spin are rewritten at
 * most steps and their parity picks between branches that, as traced, give the same result.
 */
package app.auth;

import util.codec.CodecUtils;
import util.card.CardConfig;
import util.card.CardData;
import util.card.OtpProcessor;

/**
 * Declared final with a protected constructor, so it can have no subclass and only code in package
 * app.auth can create instances; the public methods are instance methods, yet the only state they
 * touch is static.
 */
public final class CodecFactory {
    /**
     * Subtracted from every decoded char after offset is added. initKey sets it to 35 during class
     * initialization, so with offset 135 each char moves up by 135 - 35 = 100 code units.
     */
    private static int key;
    /**
     * Counter shared by all calls and threads. Each update stores a value built from spin or phase
     * and a constant, reduced with % 128, and the code reads only its parity, to choose between
     * branches whose effects on the output match.
     */
    private static int phase;
    /**
     * Second counter, updated in turn with phase; the starting values 0 for phase and 1 for spin
     * only seed the first parity tests.
     */
    private static int spin;

    static {
        initKey();
        // Starting points for the two parity counters; in decodeString and createFrom each parity
        // choice leads to the same output, so these values change the path taken but not the
        // result.
        phase = 0;
        spin = 1;
    }

    // Decodes an embedded string: shifts each char by offset minus key, rotates the result by count
    // and reverses it when flag is set.
    private static String decodeString(String input, int offset, int count, boolean flag, int size) {
        // Starts as the raw input and is replaced by input.toCharArray() on every non-null path.
        // For null input it stays null, and source becomes null at the cast further down.
        Object chars = input;
        int seedA = phase;
        // (a | b) + (a & b) equals a + b, so seedB is phase + 0x76; adding (seedB | -1), which is
        // -1, gives spin = (phase + 0x75) % 128, which is 117 when phase is still 0.
        int seedB = (seedA | 0x76) + (seedA & 0x76);
        int seedC = (seedB & ~0) + (seedB | 0xffffffff);
        spin = seedC % 128;
        if (seedC % 2 == 0) {}
        // stageA = 1 means convert the input to a char array; stageB = 1 means set stageA to 1 on
        // the next pass. The dispatch loop after the if/else reads both flags.
        int stageA = 0;
        int stageB;
        // Non-null input: whichever parity seedE has, the small state machine below ends with
        // stageA = 1. An odd value sets it at once; an even value sets stageB = 1, which the
        // dispatch loop turns into stageA = 1.
        if (input != null) {
            int seedD = spin;
            // (x ^ b) + ((x & b) << 1) is plain addition, so phase becomes (spin + 0x41) % 128.
            int seedE = (seedD ^ 0x41) + ((seedD & 0x41) << 1);
            phase = seedE % 128;
            int caseA = 0;
            int runA;
            if (seedE % 2 != 0) {
                caseA = 1;
                runA = 1;
            } else {
                runA = 0;
            }
            // At most two passes: when runA starts at 0, the first pass sets caseA = 0 and runA =
            // 1, and the second pass assigns the stage flags and leaves.
            while (true) {
                if (runA != 0) {
                    switch (caseA) {
                        case 0:
                            stageB = 1;
                            break;
                        case 1:
                            stageA = 1;
                            stageB = 0;
                            break;
                        default:
                            runA = 0;
                            continue;
                    }
                    break;
                }
                caseA = 0;
                runA = 1;
            }
        } else {
            int seedD = phase;
            int seedE = seedD & 0x7b;
            int seedF = seedD | 0x7b;
            // seedE and seedF are the AND and OR of phase with 0x7b, and the sum expression adds
            // them, giving spin = (phase + 0x7b) % 128.
            int seedG = (seedE ^ seedF) + ((seedE & seedF) << 1);
            spin = seedG % 128;
            if (seedG % 2 == 0) {}
            stageA = 0;
            stageB = 0;
        }
        // stageB = 1 is turned into stageA = 1 and dispatched again; stageA = 0 goes straight to
        // the buffer setup; stageA = 1 fills chars and then leaves the loop.
        while (true) {
            if (stageB != 0) {
                stageA = 1;
                stageB = 0;
                continue;
            }
            switch (stageA) {
                case 0:
                    break;
                case 1:
                    {
                        // spin = (phase + 87) % 128; its parity picks only which of two equivalent
                        // paths calls toCharArray.
                        int seedD = phase + 87;
                        spin = seedD % 128;
                        // Every route through the labeled block assigns chars =
                        // input.toCharArray(). Some do it inside a case that breaks out of the
                        // label, the others at the statement after the inner if/else.
                        lookup: {
                            if (seedD % 2 == 0) {
                                int seedE = phase;
                                // 2·(phase | 0x3b) minus (phase ^ 0x3b) once the unary minus and
                                // complement pair cancel, which reduces to phase + 0x3b.
                                int seedF = ((seedE ^ 0x3b | seedE & 0x3b) << 1) - ~-((seedE | 0x3b) & ~(seedE & 0x3b)) - 1;
                                spin = seedF % 128;
                                int caseA = 0;
                                int runA;
                                if (seedF % 2 == 0) {
                                    runA = 0;
                                } else {
                                    caseA = 70;
                                    runA = 1;
                                }
                                // Even seedF goes to case 18 and converts at once; odd seedF hits
                                // case 70, leaves both loops, and converts at the statement after
                                // the if/else.
                                while (true) {
                                    if (runA != 0) {
                                        switch (caseA) {
                                            case 18:
                                                chars = input.toCharArray();
                                                break lookup;
                                            case 70:
                                                break;
                                            default:
                                                runA = 0;
                                                continue;
                                        }
                                        break;
                                    }
                                    caseA = 18;
                                    runA = 1;
                                }
                            } else {
                                // spin = (phase + 99) % 128; its parity decides only whether case
                                // 86 or the statement after the if/else does the conversion.
                                int seedE = phase + 99;
                                spin = seedE % 128;
                                int caseA = 0;
                                int runA;
                                if (seedE % 2 == 0) {
                                    runA = 0;
                                } else {
                                    caseA = 15;
                                    runA = 1;
                                }
                                while (true) {
                                    if (runA != 0) {
                                        switch (caseA) {
                                            case 15:
                                                break;
                                            case 86:
                                                chars = input.toCharArray();
                                                break lookup;
                                            default:
                                                runA = 0;
                                                continue;
                                        }
                                        break;
                                    }
                                    caseA = 86;
                                    runA = 1;
                                }
                            }
                            // Reached when case 70 or case 15 was taken; it yields the same char
                            // array the other cases produce.
                            chars = input.toCharArray();
                        }
                        // seedG is -(phase | 0x55), and the next expression adds phase & 0x55 to
                        // phase | 0x55, so spin = (phase + 0x55) % 128.
                        int seedE = phase;
                        int seedF = seedE & 0x55;
                        int seedG = -(seedE ^ 0x55 | seedE & 0x55);
                        int seedH = ((-seedG | seedF) << 1) - (seedF ^ -seedG);
                        spin = seedH % 128;
                        if (seedH % 2 == 0) {}
                        break;
                    }
                default:
                    stageB = 1;
                    continue;
            }
            // For non-null input this is the whole char array. Its length must be at least size,
            // since index reads positions 0 to size - 1; otherwise ArrayIndexOutOfBoundsException
            // is thrown.
            char[] source = (char[]) chars;
            // Output buffer of exactly size chars, so input chars past size are ignored; a
            // negative size makes new char[] throw NegativeArraySizeException.
            char[] target = new char[size];
            // Position of the next char to convert; each pass over one char raises it by one, and
            // the conversion stops when it reaches size.
            int index = 0;
            // phase = (spin + 107) % 128. An odd value starts the state machine below at case 1
            // and an even value at case 0; both reach the pass loop loopA.
            int seedD = spin + 107;
            phase = seedD % 128;
            int caseA = 0;
            int runA;
            if (seedD % 2 != 0) {
                caseA = 1;
                runA = 1;
            } else {
                runA = 0;
            }
            while (true) {
                if (runA != 0) {
                    // Either case only updates the counters and then falls into loopA. break
                    // loopInner goes through the update at line seedE = spin, a plain break
                    // through the one at spin + 19.
                    loopOuter: {
                        loopInner: {
                            switch (caseA) {
                                case 0:
                                    {
                                        int seedE = phase;
                                        // spin = (phase + 0x1e - 1) % 128.
                                        int seedF = (seedE ^ 0x1e) + ((seedE & 0x1e) << 1) - 1;
                                        spin = seedF % 128;
                                        if (seedF % 2 == 0) {
                                            break;
                                        }
                                        break loopInner;
                                    }
                                case 1:
                                    {
                                        int seedE = phase;
                                        // seedF is 2·(phase | 0x1d) and seedG is phase ^ 0x1d, so
                                        // seedH = seedF - seedG reduces to phase + 0x1d.
                                        int seedF = (seedE ^ 0x1d | seedE & 0x1d) << 1;
                                        int seedG = (seedE | 0x1d) & ~(seedE & 0x1d);
                                        int seedH = ((-seedG | seedF) << 1) - (seedF ^ -seedG);
                                        spin = seedH % 128;
                                        if (seedH % 2 == 0) {
                                            break;
                                        }
                                        break loopInner;
                                    }
                                default:
                                    runA = 0;
                                    continue;
                            }
                            // phase = (spin + 19) % 128.
                            int seedE = spin + 20 - 1;
                            phase = seedE % 128;
                            if (seedE % 2 != 0) {}
                            break loopOuter;
                        }
                        int seedE = spin;
                        // (s & 0x71) + (s | 0x71) is s + 0x71, stored in phase.
                        int seedF = (seedE & 0x71) + (seedE | 0x71);
                        phase = seedF % 128;
                        if (seedF % 2 != 0) {}
                    }
                    // Per-char pass loop: each pass sets atEnd from index and size, and loopB
                    // turns that into caseB. caseB = 1 converts source[index]; caseB = 0 finishes
                    // with the optional rotation and reversal and returns.
                    loopA: while (true) {
                        int atEnd;
                        // With size 0 the first pass already finds the end, so an empty buffer
                        // goes straight to the final steps.
                        if (index < size) {
                            atEnd = 0;
                        } else {
                            atEnd = 1;
                        }
                        loopB: while (true) {
                            int caseB = 0;
                            int runB;
                            // At the end: both parity arms leave caseB = 0, the odd one through
                            // runB = 1, which the resolving loop below turns back into caseB = 0.
                            if (atEnd != 0) {
                                int seedE = phase;
                                int seedF = seedE & 0x67;
                                int seedG = seedE | 0x67;
                                // seedF and seedG are the AND and OR of phase with 0x67, and 2·OR
                                // minus XOR is their sum, so spin = (phase + 0x67) % 128.
                                int seedH = ((seedF | seedG) << 1) - (seedF ^ seedG);
                                spin = seedH % 128;
                                int caseC = 0;
                                int runC;
                                if (seedH % 2 == 0) {
                                    caseC = 0;
                                    runC = 1;
                                } else {
                                    runC = 0;
                                }
                                while (true) {
                                    if (runC != 0) {
                                        switch (caseC) {
                                            case 0:
                                                caseB = 0;
                                                runB = 0;
                                                break;
                                            case 1:
                                                runB = 1;
                                                break;
                                            default:
                                                runC = 0;
                                                continue;
                                        }
                                        break;
                                    }
                                    caseC = 1;
                                    runC = 1;
                                }
                            } else {
                                int seedE = spin;
                                int seedF = (seedE | 0x71) << 1;
                                // seedF is 2·(spin | 0x71) and seedG is -(spin ^ 0x71), so their
                                // sum is spin + 0x71, stored in phase.
                                int seedG = -(~(seedE & 0x71) & (seedE | 0x71));
                                int seedH = (seedF ^ seedG) + ((seedF & seedG) << 1);
                                phase = seedH % 128;
                                int caseC = 0;
                                int runC;
                                if (seedH % 2 != 0) {
                                    caseC = 39;
                                    runC = 1;
                                } else {
                                    runC = 0;
                                }
                                while (true) {
                                    if (runC != 0) {
                                        switch (caseC) {
                                            case 38:
                                                caseB = 1;
                                                runB = 0;
                                                break;
                                            case 39:
                                                caseB = 1;
                                                runB = 0;
                                                break;
                                            default:
                                                runC = 0;
                                                continue;
                                        }
                                        break;
                                    }
                                    caseC = 38;
                                    runC = 1;
                                }
                            }
                            // Turns runB into a case: runB = 1 forces caseB = 0. Case 0 finishes
                            // and returns; case 1 converts one char and jumps back to loopA or
                            // loopB.
                            while (true) {
                                if (runB != 0) {
                                    caseB = 0;
                                    runB = 0;
                                    continue;
                                }
                                switch (caseB) {
                                    case 0:
                                        {
                                            int seedE = 0;
                                            int seedF;
                                            // count <= 0 skips the rotation. The odd arm goes to
                                            // case 1 of the switch below at once. The even arm
                                            // leaves with seedF = 0 and is reset to seedE = 1,
                                            // seedF = 1 at the end of the loop, so it reaches case
                                            // 1 too.
                                            if (count <= 0) {
                                                int seedG = spin;
                                                int seedH = seedG ^ 1;
                                                int seedI = -((seedG & 1) << 1);
                                                int seedJ = ((-seedI | seedH) << 1) - (seedH ^ -seedI);
                                                phase = seedJ % 128;
                                                int caseD = 0;
                                                int runD;
                                                if (seedJ % 2 != 0) {
                                                    caseD = 70;
                                                    runD = 1;
                                                } else {
                                                    runD = 0;
                                                }
                                                while (true) {
                                                    if (runD != 0) {
                                                        switch (caseD) {
                                                            case 68:
                                                                seedF = 0;
                                                                break;
                                                            case 70:
                                                                seedE = 1;
                                                                seedF = 1;
                                                                break;
                                                            default:
                                                                runD = 0;
                                                                continue;
                                                        }
                                                        break;
                                                    }
                                                    caseD = 68;
                                                    runD = 1;
                                                }
                                            } else {
                                                // count > 0: seedE = 0 selects the rotation case
                                                // below, after a counter update of phase + 0x5b.
                                                int seedG = phase;
                                                int seedH = (seedG ^ 0x5b) + ((seedG & 0x5b) << 1);
                                                spin = seedH % 128;
                                                if (seedH % 2 == 0) {}
                                                seedE = 0;
                                                seedF = 1;
                                            }
                                            while (true) {
                                                if (seedF != 0) {
                                                    switch (seedE) {
                                                        case 0:
                                                            {
                                                                int seedG = phase;
                                                                // seedH is phase + 0x72 and seedI subtracts one, so
                                                                // spin = (phase + 0x71) % 128. The parity then picks
                                                                // one of two further counter updates, and neither
                                                                // touches the buffer.
                                                                int seedH = ((seedG & 0x72) << 1) + (seedG ^ 0x72);
                                                                int seedI = (seedH & ~0) + (seedH | 0xffffffff);
                                                                spin = seedI % 128;
                                                                if (seedI % 2 == 0) {
                                                                    int seedJ = spin;
                                                                    int seedK = (seedJ & 0x3d) + (seedJ ^ 0x3d | seedJ & 0x3d);
                                                                    phase = seedK % 128;
                                                                    if (seedK % 2 != 0) {}
                                                                } else {
                                                                    int seedJ = phase;
                                                                    int seedK = ~(seedJ & 0x59) & (seedJ | 0x59);
                                                                    int seedL = -((seedJ & 0x59) << 1);
                                                                    int seedM = (-seedL & seedK) + (seedK | -seedL);
                                                                    spin = seedM % 128;
                                                                    if (seedM % 2 == 0) {}
                                                                }
                                                                // Snapshot of the converted buffer. Both copies
                                                                // below read from it, so rearranging target in place
                                                                // cannot overwrite chars still needed.
                                                                char[] copy = new char[size];
                                                                System.arraycopy(target, 0, copy, 0, size);
                                                                int seedJ = -count;
                                                                // seedK is 2·(size | -count) and seedM is -(size ^
                                                                // -count), so the destination index is their sum,
                                                                // size - count: the first count chars move to the
                                                                // tail.
                                                                int seedK = (size ^ seedJ | seedJ & size) << 1;
                                                                int seedL = -count;
                                                                int seedM = -(~(size & seedL) & (seedL | size));
                                                                System.arraycopy(copy, 0, target,
                                                                        (seedK ^ seedM) + ((seedK & seedM) << 1), count);
                                                                int seedN = -count;
                                                                // seedO reduces to 1 - count, so the copy length is
                                                                // size - count and the chars from position count
                                                                // onward move to the front. Together the two copies
                                                                // rotate left by count: size 5, "abcde", count 2
                                                                // gives "cdeab". A count above size makes arraycopy
                                                                // throw IndexOutOfBoundsException.
                                                                int seedO = -(seedN & 0 | ~seedN & ~0);
                                                                System.arraycopy(copy, count, target, 0,
                                                                        (size ^ seedO) + ((seedO & size) << 1) - 1);
                                                                int seedP = phase;
                                                                int seedQ = (seedP ^ 0x35 | seedP & 0x35) << 1;
                                                                int seedR = ~seedP & 0x35 | seedP & ~0x35;
                                                                int seedS = (-seedR & seedQ) + (seedQ | -seedR);
                                                                spin = seedS % 128;
                                                                if (seedS % 2 == 0) {}
                                                                break;
                                                            }
                                                        case 1:
                                                            break;
                                                        default:
                                                            seedF = 0;
                                                            continue;
                                                    }
                                                    int seedG = 0;
                                                    int seedH;
                                                    // flag true: both parity arms leave seedH = 0, so
                                                    // the loop sets seedG = 7 and reverses the buffer.
                                                    // flag false picks case 71, which returns the buffer
                                                    // as it stands.
                                                    if (flag) {
                                                        int seedI = spin + 21;
                                                        phase = seedI % 128;
                                                        if (seedI % 2 != 0) {
                                                            seedH = 0;
                                                        } else {
                                                            seedH = 0;
                                                        }
                                                    } else {
                                                        int seedI = spin;
                                                        // phase = (spin + 0x13) % 128.
                                                        int seedJ = (seedI & 0x13) + (seedI | 0x13);
                                                        phase = seedJ % 128;
                                                        if (seedJ % 2 != 0) {}
                                                        seedG = 71;
                                                        seedH = 1;
                                                    }
                                                    while (true) {
                                                        if (seedH != 0) {
                                                            switchOut: switch (seedG) {
                                                                // Reversal: for each i, copy[i] receives target[size
                                                                // - 1 - i]; then target is replaced by copy and
                                                                // returned.
                                                                case 7:
                                                                    {
                                                                        char[] copy = new char[size];
                                                                        int seedI = 0;
                                                                        int seedJ = phase;
                                                                        int seedK = seedJ & ~0x71 | ~seedJ & 0x71;
                                                                        int seedL = (seedJ & 0x71) << 1;
                                                                        int seedM = (seedK ^ seedL) + ((seedK & seedL) << 1);
                                                                        spin = seedM % 128;
                                                                        if (seedM % 2 == 0) {}
                                                                        loopCopy: while (true) {
                                                                            int caseE = 0;
                                                                            int runE;
                                                                            // While seedI < size, both parity arms leave runE =
                                                                            // 0, which the inner loop turns into case 71 to copy
                                                                            // one char. Once seedI reaches size, case 52
                                                                            // installs the copy and returns.
                                                                            if (seedI < size) {
                                                                                int seedN = spin;
                                                                                int seedO = (seedN ^ 0x5b | seedN & 0x5b) << 1;
                                                                                int seedP = -(~(seedN & 0x5b) & (seedN | 0x5b));
                                                                                int seedQ = ((seedO | seedP) << 1) - (seedO ^ seedP);
                                                                                phase = seedQ % 128;
                                                                                if (seedQ % 2 != 0) {
                                                                                    runE = 0;
                                                                                } else {
                                                                                    runE = 0;
                                                                                }
                                                                            } else {
                                                                                int seedN = phase;
                                                                                int seedO = (seedN & ~0x39 | ~seedN & 0x39)
                                                                                        - ~-(-((seedN & 0x39) << 1)) - 1;
                                                                                spin = seedO % 128;
                                                                                if (seedO % 2 == 0) {}
                                                                                caseE = 52;
                                                                                runE = 1;
                                                                            }
                                                                            while (true) {
                                                                                if (runE != 0) {
                                                                                    switch (caseE) {
                                                                                        case 52:
                                                                                            {
                                                                                                // copy now holds the reversed buffer. Both parities
                                                                                                // of seedN return it: case 59 returns directly, and
                                                                                                // case 4 breaks out of switchOut to the return after
                                                                                                // it.
                                                                                                target = copy;
                                                                                                int seedN = spin + 99;
                                                                                                phase = seedN % 128;
                                                                                                int seedO = 0;
                                                                                                int seedP;
                                                                                                if (seedN % 2 != 0) {
                                                                                                    seedP = 0;
                                                                                                } else {
                                                                                                    seedO = 4;
                                                                                                    seedP = 1;
                                                                                                }
                                                                                                while (true) {
                                                                                                    if (seedP != 0) {
                                                                                                        switch (seedO) {
                                                                                                            case 4:
                                                                                                                break switchOut;
                                                                                                            case 59:
                                                                                                                return new String(target);
                                                                                                            default:
                                                                                                                seedP = 0;
                                                                                                                continue;
                                                                                                        }
                                                                                                    }
                                                                                                    seedO = 59;
                                                                                                    seedP = 1;
                                                                                                }
                                                                                            }
                                                                                        case 71:
                                                                                            {
                                                                                                int seedN = phase;
                                                                                                // 2·(phase | 0x32) minus (phase ^ 0x32) is phase +
                                                                                                // 0x32, less one, so spin = (phase + 0x31) % 128;
                                                                                                // the parity arms below only adjust the counters.
                                                                                                int seedO = ((seedN | 0x32) << 1) - (seedN ^ 0x32) + 0 - 1;
                                                                                                spin = seedO % 128;
                                                                                                if (seedO % 2 == 0) {
                                                                                                    int seedP = phase;
                                                                                                    int seedQ = (seedP & 0x24) + (seedP | 0x24) - 1;
                                                                                                    spin = seedQ % 128;
                                                                                                    if (seedQ % 2 == 0) {}
                                                                                                } else {
                                                                                                    int seedP = spin;
                                                                                                    int seedQ = (seedP | 0x20) + (seedP & 0x20);
                                                                                                    int seedR = ~seedQ + ((seedQ & ~0) << 1);
                                                                                                    phase = seedR % 128;
                                                                                                    if (seedR % 2 != 0) {}
                                                                                                }
                                                                                                // seedP is 1 - seedI. seedQ adds size, and seedR
                                                                                                // takes one off, giving size - seedI. The subscript
                                                                                                // then reduces to seedR - 1. With size 4, seedI 0
                                                                                                // reads target[3] and seedI 3 reads target[0].
                                                                                                int seedP = -~-seedI;
                                                                                                int seedQ = (seedP | size) + (size & seedP);
                                                                                                int seedR = ~seedQ + ((seedQ & ~0) << 1);
                                                                                                int seedS = seedR & 0 | ~seedR & ~0;
                                                                                                int seedT = -((seedR & ~0) << 1);
                                                                                                copy[seedI] = target[((-seedT | seedS) << 1) - (seedS ^ -seedT)];
                                                                                                // 0xffffffde is ~0x21, which is -34, and (a ^ c) +
                                                                                                // ((a & c) << 1) is a + c; so seedI becomes seedI +
                                                                                                // 35 - 34, one step forward.
                                                                                                int seedU = seedI + 36 - 1;
                                                                                                seedI = (seedU ^ 0xffffffde) + ((seedU & ~0x21) << 1);
                                                                                                int seedV = phase;
                                                                                                int seedW = ((seedV ^ 0x49 | seedV & 0x49) << 1) - (seedV & ~0x49 | ~seedV & 0x49);
                                                                                                spin = seedW % 128;
                                                                                                if (seedW % 2 == 0) {}
                                                                                                // Back to the bounds test with the next seedI; the
                                                                                                // loop ends only through case 52.
                                                                                                continue loopCopy;
                                                                                            }
                                                                                        default:
                                                                                            runE = 0;
                                                                                            continue;
                                                                                    }
                                                                                }
                                                                                caseE = 71;
                                                                                runE = 1;
                                                                            }
                                                                        }
                                                                    }
                                                                // No reversal: the buffer goes out after the shift
                                                                // and any rotation.
                                                                case 71:
                                                                    break;
                                                                default:
                                                                    seedH = 0;
                                                                    continue;
                                                            }
                                                            // Return point both for the unreversed buffer from
                                                            // case 71 and for the reversed one when case 4
                                                            // breaks out of switchOut.
                                                            return new String(target);
                                                        }
                                                        seedG = 7;
                                                        seedH = 1;
                                                    }
                                                }
                                                seedE = 1;
                                                seedF = 1;
                                            }
                                        }
                                    // Converts one char. One parity arm selects seedG = 0; the
                                    // other leaves seedH = 0 and is reset to seedG = 1. Both cases
                                    // store the same char value.
                                    case 1:
                                        {
                                            int seedE = spin;
                                            int seedF = (seedE & 0x45) + (seedE ^ 0x45 | seedE & 0x45);
                                            phase = seedF % 128;
                                            int seedG = 0;
                                            int seedH;
                                            if (seedF % 2 != 0) {
                                                int seedI = spin;
                                                int seedJ = seedI & 0x3f;
                                                int seedK = seedI & 0x3f | seedI ^ 0x3f;
                                                int seedL = (seedJ ^ seedK) + ((seedJ & seedK) << 1);
                                                phase = seedL % 128;
                                                int caseF = 0;
                                                int runF;
                                                if (seedL % 2 != 0) {
                                                    caseF = 97;
                                                    runF = 1;
                                                } else {
                                                    runF = 0;
                                                }
                                                while (true) {
                                                    if (runF != 0) {
                                                        switch (caseF) {
                                                            case 20:
                                                                seedG = 0;
                                                                seedH = 1;
                                                                break;
                                                            case 97:
                                                                seedG = 0;
                                                                seedH = 1;
                                                                break;
                                                            default:
                                                                runF = 0;
                                                                continue;
                                                        }
                                                        break;
                                                    }
                                                    caseF = 20;
                                                    runF = 1;
                                                }
                                            } else {
                                                int seedI = spin;
                                                int seedJ = seedI & 0x23;
                                                int seedK = seedI & 0x23 | seedI ^ 0x23;
                                                int seedL = (seedJ ^ seedK) + ((seedJ & seedK) << 1);
                                                phase = seedL % 128;
                                                if (seedL % 2 != 0) {
                                                    seedH = 0;
                                                } else {
                                                    seedH = 0;
                                                }
                                            }
                                            while (true) {
                                                if (seedH != 0) {
                                                    switch (seedG) {
                                                        case 0:
                                                            {
                                                                char c1 = source[index];
                                                                int seedI = -(c1 & 0 | ~c1 & ~0);
                                                                // seedI is -(~c1), which is c1 + 1, and the
                                                                // expression is offset + seedI - 1, so target[index]
                                                                // = (char) (c1 + offset), wrapping modulo 65536.
                                                                target[index] = (char) (((offset | seedI) << 1) - (seedI ^ offset) + 0 - 1);
                                                                char c2 = target[index];
                                                                int seedJ = key;
                                                                int seedK = -seedJ;
                                                                int seedL = ~seedK;
                                                                // (-key & c2) + (c2 | -key) is c2 - key, so the char
                                                                // ends as c1 + offset - key. With offset 135 and key
                                                                // 35, 'A' (65) becomes 165.
                                                                target[index] = (char) ((seedK & c2) + (c2 | -seedJ));
                                                                // (i & 1) + (i | 1) equals i + 1, moving to the next
                                                                // char.
                                                                index = (index & 1) + (index ^ 1 | index & 1);
                                                                // seedO is phase | 0x7b, and adding it to phase &
                                                                // 0x7b gives spin = (phase + 0x7b) % 128.
                                                                int seedM = phase;
                                                                int seedN = seedM & 0x7b;
                                                                int seedO = seedM & 0x7b | seedM ^ 0x7b;
                                                                int seedP = (seedN ^ seedO) + ((seedN & seedO) << 1);
                                                                spin = seedP % 128;
                                                                int caseG = 0;
                                                                int runG;
                                                                if (seedP % 2 == 0) {
                                                                    caseG = 1;
                                                                    runG = 1;
                                                                } else {
                                                                    runG = 0;
                                                                }
                                                                // Whichever case runs, control goes back to the pass
                                                                // loop with atEnd matching the new index: case 1
                                                                // sets it here, and case 0 restarts loopA, which
                                                                // computes it.
                                                                while (true) {
                                                                    if (runG != 0) {
                                                                        switch (caseG) {
                                                                            case 0:
                                                                                continue loopA;
                                                                            case 1:
                                                                                if (index < size) {
                                                                                    atEnd = 0;
                                                                                    continue loopB;
                                                                                }
                                                                                atEnd = 1;
                                                                                continue loopB;
                                                                            default:
                                                                                runG = 0;
                                                                                continue;
                                                                        }
                                                                    }
                                                                    caseG = 0;
                                                                    runG = 1;
                                                                }
                                                            }
                                                        case 1:
                                                            {
                                                                // seedJ is the source char c and seedN is c |
                                                                // offset, so (c & offset) + (c | offset) stores c +
                                                                // offset, the same value case 0 produces.
                                                                int seedI = -source[index];
                                                                int seedJ = -seedI;
                                                                int seedK = ~seedJ;
                                                                int seedL = seedJ & offset;
                                                                int seedM = -seedI;
                                                                int seedN = seedM & offset | offset ^ seedM;
                                                                target[index] = (char) ((seedL & seedN) + (seedL | seedN));
                                                                char c1 = target[index];
                                                                int seedO = key;
                                                                // Subtracts key the same way case 0 does, giving c +
                                                                // offset - key.
                                                                target[index] = (char) ((-seedO & c1) + (c1 | -seedO));
                                                                // 0xffffffe0 is -32, so seedP is index - 32; the
                                                                // next line adds 0x21 (33), so index rises by one.
                                                                int seedP = ((index | 0xffffffe0) << 1) - (index ^ 0xffffffe0);
                                                                index = ((seedP | 0x21) << 1) - (seedP ^ 0x21);
                                                                int seedQ = spin;
                                                                int seedR = seedQ & 0x6f;
                                                                int seedS = -(seedQ ^ 0x6f | seedQ & 0x6f);
                                                                int seedT = (-seedS ^ seedR) + ((seedR & -seedS) << 1);
                                                                phase = seedT % 128;
                                                                int caseH = 0;
                                                                int runH;
                                                                if (seedT % 2 != 0) {
                                                                    caseH = 20;
                                                                    runH = 1;
                                                                } else {
                                                                    runH = 0;
                                                                }
                                                                // Counter updates before going back to the pass
                                                                // loop. Cases 20 and 66 differ only in which update
                                                                // runs, and every exit continues loopA or loopB with
                                                                // atEnd equal to whether index has reached size.
                                                                while (true) {
                                                                    if (runH != 0) {
                                                                        blockH: {
                                                                            switch (caseH) {
                                                                                case 20:
                                                                                    {
                                                                                        // spin = (phase + 75) % 128.
                                                                                        int seedU = phase + 77 - 1 - 1;
                                                                                        spin = seedU % 128;
                                                                                        if (seedU % 2 == 0) {
                                                                                            break;
                                                                                        }
                                                                                        break blockH;
                                                                                    }
                                                                                case 66:
                                                                                    {
                                                                                        int seedU = phase;
                                                                                        // (phase & 0x4b) - ~(phase | 0x4b) - 1 reduces to
                                                                                        // phase + 0x4b.
                                                                                        int seedV = (seedU & 0x4b) - ~(seedU & 0x4b | seedU ^ 0x4b) - 1;
                                                                                        spin = seedV % 128;
                                                                                        if (seedV % 2 == 0) {
                                                                                            break;
                                                                                        }
                                                                                        break blockH;
                                                                                    }
                                                                                default:
                                                                                    runH = 0;
                                                                                    continue;
                                                                            }
                                                                            int seedU = phase + 37 - 1;
                                                                            // ~x + 2x is x - 1, so spin = (phase + 35) % 128.
                                                                            int seedV = ~seedU + ((seedU & ~0) << 1);
                                                                            spin = seedV % 128;
                                                                            int caseI = 0;
                                                                            int runI;
                                                                            if (seedV % 2 == 0) {
                                                                                runI = 0;
                                                                            } else {
                                                                                caseI = 1;
                                                                                runI = 1;
                                                                            }
                                                                            while (true) {
                                                                                if (runI != 0) {
                                                                                    switch (caseI) {
                                                                                        case 0:
                                                                                            if (index < size) {
                                                                                                atEnd = 0;
                                                                                                continue loopB;
                                                                                            }
                                                                                            atEnd = 1;
                                                                                            continue loopB;
                                                                                        case 1:
                                                                                            continue loopA;
                                                                                        default:
                                                                                            runI = 0;
                                                                                            continue;
                                                                                    }
                                                                                }
                                                                                caseI = 0;
                                                                                runI = 1;
                                                                            }
                                                                        }
                                                                        // (s & 0x43) + (s | 0x43) is s + 0x43, stored in
                                                                        // phase; both resulting cases return to the pass
                                                                        // loop.
                                                                        int seedU = spin;
                                                                        int seedV = (seedU & 0x43) + (seedU | 0x43);
                                                                        phase = seedV % 128;
                                                                        int caseJ = 0;
                                                                        int runJ;
                                                                        if (seedV % 2 != 0) {
                                                                            caseJ = 82;
                                                                            runJ = 1;
                                                                        } else {
                                                                            runJ = 0;
                                                                        }
                                                                        while (true) {
                                                                            if (runJ != 0) {
                                                                                switch (caseJ) {
                                                                                    case 25:
                                                                                        continue loopA;
                                                                                    case 82:
                                                                                        if (index < size) {
                                                                                            atEnd = 0;
                                                                                            continue loopB;
                                                                                        }
                                                                                        atEnd = 1;
                                                                                        continue loopB;
                                                                                    default:
                                                                                        runJ = 0;
                                                                                        continue;
                                                                                }
                                                                            }
                                                                            caseJ = 25;
                                                                            runJ = 1;
                                                                        }
                                                                    }
                                                                    caseH = 66;
                                                                    runH = 1;
                                                                }
                                                            }
                                                        default:
                                                            seedH = 0;
                                                            continue;
                                                    }
                                                }
                                                seedG = 1;
                                                seedH = 1;
                                            }
                                        }
                                    default:
                                        runB = 1;
                                        continue;
                                }
                            }
                        }
                    }
                }
                caseA = 0;
                runA = 1;
            }
        }
    }

    /**
     * Does no setup: all state is static and set by the static initializer.
     */
    protected CodecFactory() {}

    /**
     * Package-private, so other classes in app.auth can call it; each call resets key to 35, the
     * value decodeString reads for every char.
     */
    static void initKey() {
        key = 35;
    }

    /**
     * Returns an OtpModeService for a soft token and throws IllegalArgumentException for any
     * other. The parity of phase + 0x17 chooses case 0 or 1, and both run the same checkAllNotNull
     * call and isSoft() test.
     */
    public final OtpModeService createFrom(SequencedToken token) throws CodedException {
        int seedA = phase;
        int seedB = (seedA ^ 0x17) + ((seedA & 0x17) << 1);
        spin = seedB % 128;
        int caseA = seedB % 2 == 0 ? 0 : 1;
        loopA: while (true) {
            loopB: {
                loopC: {
                    int caseB;
                    loopD: {
                        loopE: {
                            switch (caseA) {
                                case 0:
                                    // checkAllNotNull is called before isSoft(), so the token is
                                    // checked ahead of the first method call on it.
                                    CodecUtils.checkAllNotNull(token);
                                    // Soft tokens break from the switch to the block that sets
                                    // caseB = 12; other tokens break out of loopE to the code that
                                    // ends at the throw.
                                    if (token.isSoft()) {
                                        break;
                                    }
                                    break loopE;
                                case 1:
                                    CodecUtils.checkAllNotNull(token);
                                    if (token.isSoft()) {
                                        break;
                                    }
                                    break loopE;
                                default:
                                    caseA = 1;
                                    continue;
                            }
                            // seedD is phase + 2 and seedE takes one off, so spin = (phase + 1) %
                            // 128; the outcome does not depend on it.
                            int seedC = phase;
                            int seedD = ((seedC | 2) << 1) - (seedC ^ 2);
                            int seedE = ~seedD + ((seedD & ~0) << 1);
                            spin = seedE % 128;
                            if (seedE % 2 == 0) {}
                            // 12 means accept: the switch after loopD breaks loopA and reaches the
                            // code that builds the service.
                            caseB = 12;
                            break loopD;
                        }
                        // Non-soft path: seedF reduces to spin + 0x6f. An odd value gives caseB =
                        // 35 and an even value breaks loopC; both end at the throw.
                        int seedC = spin;
                        int seedD = seedC & 0x6f;
                        int seedE = -(seedC | 0x6f);
                        int seedF = (-seedE ^ seedD) + ((seedD & -seedE) << 1);
                        phase = seedF % 128;
                        int caseC = seedF % 2 != 0 ? 36 : 65;
                        while (true) {
                            switch (caseC) {
                                case 36:
                                    caseB = 35;
                                    break;
                                case 65:
                                    break loopC;
                                default:
                                    caseC = 65;
                                    continue;
                            }
                            break;
                        }
                    }
                    // 12 skips past the throw to the service construction; 35 breaks loopB and
                    // lands on the throw.
                    switch (caseB) {
                        case 12:
                            break loopA;
                        case 35:
                            break loopB;
                        default:
                            break;
                    }
                }
                // switch (35) always takes case 35, so this loop exits at once and control falls
                // to the throw.
                while (true) {
                    switch (35) {
                        case 12:
                            break loopA;
                        case 35:
                            break;
                        default:
                            continue;
                    }
                    break;
                }
            }
            // The message comes from decodeString with offset 135, a left rotation of 7, reversal
            // on and length 18; intern() returns the pooled copy of that string.
            throw new IllegalArgumentException(decodeString("", 135, 7, true, 18).intern());
        }
        // The cast needs the soft token to also be a TokenWithSequence, otherwise
        // ClassCastException is thrown. newBuilder supplies a new CardData as the options.
        OtpModeService result = combine((TokenWithSequence) token, newBuilder());
        // phase = (spin + 0x13) % 128; the returned service does not depend on it.
        int seedG = spin;
        int seedH = (seedG ^ 0x13) + ((seedG & 0x13) << 1);
        phase = seedH % 128;
        if (seedH % 2 != 0) {}
        return result;
    }

    /**
     * Passes both arguments to checkAllNotNull and builds an OtpProcessor from them. The casts
     * need token to be a CardConfig and options to be a CardData, which holds for options from
     * newBuilder.
     */
    public final OtpModeService combine(TokenWithSequence token, OcraOptions options) throws CodedException {
        CodecUtils.checkAllNotNull(token);
        CodecUtils.checkAllNotNull(options);
        // The casts throw ClassCastException for other implementations of TokenWithSequence or
        // OcraOptions.
        return new OtpProcessor((CardConfig) token, (CardData) options);
    }

    /**
     * Each call returns a new CardData, so services built through createFrom never share an
     * options object.
     */
    public final OcraOptions newBuilder() {
        return new CardData();
    }
}
