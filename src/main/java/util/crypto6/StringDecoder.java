/*
 * Decodes three strings once, when the class loads, and stores each interned result in its own
 * one-element public array. Class initialization must call initConstants before any decode call,
 * because decode reads the flags, lookup table and offset that initConstants assigns. decode turns
 * a sequence of source elements into chars. It walks the source from last to first, uses each
 * element, offset by mask, as an index into keyChars, and subtracts keyOffset. xorEnabled and
 * swapEnabled choose whether the source is the input's bytes, the key's chars or the keys array.
 * stateA and stateB are shared counters that decode rewrites at almost every step, and each parity
 * test on them leads to the same next step either way.
 */
package util.crypto6;

/**
 * Holds only static state and static methods. The class is package-private, so code outside this
 * package reaches the results only through code inside the package.
 */
class StringDecoder {
    /**
     * Chooses decode's source. When true, decode reads the input's encoded bytes and ignores the
     * key's chars and the keys array. When false, swapEnabled makes the choice between those two.
     * initConstants sets it to true, so the decode calls made during class loading take the byte
     * route.
     */
    private static boolean xorEnabled;
    /**
     * Consulted only when xorEnabled is false. True makes decode read the chars of the key string,
     * and false makes it read the int array keys. initConstants sets it to true.
     */
    private static boolean swapEnabled;
    /**
     * Subtracted from every char taken from keyChars before it is stored in the result. The
     * subtraction is done in int and then cast to char, so it wraps modulo 65536: a table char of
     * 300 with offset 201 gives 99, while a table char of 100 gives -101, which becomes 65435.
     */
    private static int keyOffset;
    /**
     * Lookup table that decode indexes with each source element plus or minus mask. An index
     * outside the table makes decode throw ArrayIndexOutOfBoundsException, which rethrow passes on
     * unchanged. Inside decode this array sits in a local named outputChars, even though the
     * result is built in a separate array.
     */
    private static char[] keyChars;
    /**
     * Counter that decode keeps rewriting, always as a non-negative sum taken modulo 128, so it
     * stays within 0 to 127. Every branch decode takes on its parity ends in the same next step,
     * so the decoded text does not depend on it.
     */
    private static int stateA;
    /**
     * Partner counter to stateA, updated the same way and kept within 0 to 127. It starts at 0
     * when the class loads, and the static initializer sets it to 0 again before the first decode
     * call.
     */
    private static int stateB;
    /**
     * One-element array holding the first decoded, interned string. The reference is final, but as
     * with any Java array its slot can still be reassigned by code that can see it.
     */
    public static final String[] decodedFirst;
    /**
     * One-element array holding the second decoded string, filled by the second decode call during
     * class initialization.
     */
    public static final String[] decodedSecond;
    /**
     * One-element array holding the third decoded string, filled last during class initialization.
     */
    public static final String[] decodedThird;

    static {
        // Must come first: decode reads xorEnabled, swapEnabled, keyOffset and keyChars. Any
        // decode call made before this line would see false, false, 0 and null.
        initConstants();
        // stateB is still 0 here, so next is 103 and stateA briefly becomes 103. Both counters are
        // overwritten on the next two lines.
        int next = stateB + 103;
        stateA = next % 128;
        if (next % 2 == 0) {}
        // Fixes both counters at known starting values, stateB 0 and stateA 1, so each class load
        // runs decode's counter arithmetic from the same point. Worked from these values: decode
        // first sets stateB to (1 + 121) % 128 = 122, and then stateA to (122 + 111) % 128 = 105.
        stateB = 0;
        stateA = 1;
        // keys and key are both null and mask is 127. Because initConstants has just set
        // xorEnabled to true, decode takes the byte route and never touches the null keys array or
        // the null key. intern returns the canonical instance from the string pool, so the stored
        // string is the same object as any equal literal.
        decodedFirst = new String[]{decode(null, null, 127,
                "").intern()};
        // Same arguments apart from the input, so it also takes the byte route. It runs after the
        // first call, so it starts from the counter values that call left behind, which changes
        // neither call's result.
        decodedSecond = new String[]{decode(null, null, 127,
                "")
                .intern()};
        // Third and last decode call of class initialization. After it finishes, all three public
        // arrays are filled and the counters hold whatever the calls left in them.
        decodedThird = new String[]{decode(null, null, 127,
                "")
                .intern()};
    }

    // Maps each input element through keyChars (shifted by mask) and subtracts keyOffset.
    private static String decode(int[] keys, String key, int mask, String input) {
        // Any Throwable raised inside is caught and thrown again unchanged through rethrow. This
        // covers the checked exception getBytes can raise, an index outside keyChars and a null
        // array, and callers see the original object.
        try {
            // rawBytes starts as the input String itself. It is replaced by the encoded byte array
            // only on the non-null input route, so on the null input route it stays null when it
            // is later cast to byte[].
            Object rawBytes = input;
            // rawChars starts as the key string, which is null when key is null. It is replaced by
            // the key's char array only when key is non-null, so the later cast to char[] yields
            // null when key is null.
            Object rawChars = key;
            // Counter update only: stateB becomes (stateA + 121) % 128. The parity test below has
            // an empty body.
            int step1 = stateA + 121;
            stateB = step1 % 128;
            if (step1 % 2 != 0) {}
            // Selects the work done by the main loop's switch. 26 encodes the input to bytes
            // first, and 86 goes straight to the key test with rawBytes left as the input. Both
            // routes then meet at the same key test.
            int phase = 0;
            int running;
            // A non-null input always leads to phase 26. A null input leads to phase 86, which
            // skips getBytes.
            if (input != null) {
                int offset = stateB;
                // These three lines add 0x6f to stateB without a plus sign: twice (offset | 0x6f)
                // minus (offset ^ 0x6f) equals offset + 0x6f. For example, offset 122 gives 244 -
                // 21 = 223, and 223 % 128 = 95.
                int tmp5 = (offset ^ 0x6f | offset & 0x6f) << 1;
                int tmp6 = -(offset & ~0x6f | ~offset & 0x6f);
                int tmp7 = (tmp5 ^ tmp6) + ((tmp5 & tmp6) << 1);
                stateA = tmp7 % 128;
                int tmp8 = 0;
                int tmp9;
                // On even parity the switch below sees 7 at once. On odd parity the loop first
                // sets 36. Both cases assign phase 26 with running 1, so parity does not matter
                // here.
                if (tmp7 % 2 == 0) {
                    tmp8 = 7;
                    tmp9 = 1;
                } else {
                    tmp9 = 0;
                }
                // Two-step resolver: the flag tmp9 says whether tmp8 is ready. When it is not,
                // tmp8 becomes 36 and the loop runs again, so the loop ends after at most two
                // passes.
                while (true) {
                    if (tmp9 != 0) {
                        switch (tmp8) {
                            case 7:
                                phase = 26;
                                running = 1;
                                break;
                            case 36:
                                phase = 26;
                                running = 1;
                                break;
                            default:
                                tmp9 = 0;
                                continue;
                        }
                        break;
                    }
                    tmp8 = 36;
                    tmp9 = 1;
                }
            } else {
                int offset = stateB;
                // Equals offset + 0x4b, because (a & b) + (a | b) is a + b. Worked: offset 10
                // gives 8 + 75 = 83.
                int tmp5 = (offset & 0x4b) + (offset ^ 0x4b | offset & 0x4b);
                stateA = tmp5 % 128;
                int tmp6 = 0;
                int tmp7;
                // Even parity reaches phase 86 directly. Odd parity sets running to 0, and the
                // main loop then sets phase 86 and running 1 before its next pass. So every null
                // input ends in phase 86.
                if (tmp5 % 2 == 0) {
                    tmp7 = 0;
                } else {
                    tmp6 = 0;
                    tmp7 = 1;
                }
                while (true) {
                    if (tmp7 != 0) {
                        switch (tmp6) {
                            case 0:
                                running = 0;
                                break;
                            case 1:
                                phase = 86;
                                running = 1;
                                break;
                            default:
                                tmp7 = 0;
                                continue;
                        }
                        break;
                    }
                    tmp6 = 1;
                    tmp7 = 1;
                }
            }
            // Main driver. Passes with running 0 only set phase 86 and try again. A pass with
            // running non-zero ends in a return, an exception or an endless loop, so the method
            // never finishes normally without returning a String.
            while (true) {
                if (running != 0) {
                    char[] outputChars;
                    int offset;
                    int tmp5 = 0;
                    byte[] inputBytes;
                    char[] inputChars;
                    int tmp6;
                    // Labels l6 to l10 mark exits. break l10 goes to key.toCharArray, and break l9
                    // skips it and loads inputChars, the table and the offset. break l8 leads to
                    // the byte route and break l7 to the char or int route. break l6 enters the
                    // final dispatch loop.
                    l6: {
                        l7: {
                            l8: {
                                l9: {
                                    l10: {
                                        // break l11 and case 86 both leave this switch and go on
                                        // to the shared key test that follows it. The inline copy
                                        // of that test inside case 26 uses the same key rule.
                                        l11: switch (phase) {
                                            case 26:
                                                {
                                                    // Encodes the input with the charset named by the
                                                    // literal. An unsupported name raises
                                                    // UnsupportedEncodingException, a checked exception
                                                    // that the catch block passes to rethrow. The
                                                    // resulting bytes are what the byte route later
                                                    // reads in reverse order.
                                                    rawBytes = input.getBytes("");
                                                    int tmp7 = stateB;
                                                    // Equals stateB + 15, because (a ^ b) + 2(a & b) is
                                                    // a + b. It only advances the counters.
                                                    int tmp8 = (tmp7 ^ 0xf) + ((tmp7 & 0xf) << 1);
                                                    stateA = tmp8 % 128;
                                                    if (tmp8 % 2 == 0) {}
                                                    int tmp9 = stateA;
                                                    // Equals stateA + 0x33: subtracting ~x and then 1
                                                    // adds x, and (a ^ b) + 2(a & b) is a + b. Worked:
                                                    // stateA 5 gives 56.
                                                    int tmp10 = (~(tmp9 & 0x33) & (tmp9 | 0x33)) - ~((tmp9 & 0x33) << 1) - 1;
                                                    stateB = tmp10 % 128;
                                                    int tmp11 = 0;
                                                    int tmp12;
                                                    // Decides only whether the key test runs inline here
                                                    // (tmp11 1) or after the phase switch (tmp11 0).
                                                    // Both versions send a non-null key to toCharArray
                                                    // and a null key past it.
                                                    if (tmp10 % 2 == 0) {
                                                        int tmp13 = stateB;
                                                        int tmp14 = ((tmp13 ^ 0x59 | tmp13 & 0x59) << 1) - ~-(tmp13 ^ 0x59) - 1;
                                                        stateA = tmp14 % 128;
                                                        int tmp15 = 0;
                                                        int tmp16;
                                                        if (tmp14 % 2 == 0) {
                                                            tmp15 = 1;
                                                            tmp16 = 1;
                                                        } else {
                                                            tmp16 = 0;
                                                        }
                                                        while (true) {
                                                            if (tmp16 != 0) {
                                                                switch (tmp15) {
                                                                    case 0:
                                                                        tmp12 = 0;
                                                                        break;
                                                                    case 1:
                                                                        tmp11 = 0;
                                                                        tmp12 = 1;
                                                                        break;
                                                                    default:
                                                                        tmp16 = 0;
                                                                        continue;
                                                                }
                                                                break;
                                                            }
                                                            tmp15 = 0;
                                                            tmp16 = 1;
                                                        }
                                                    } else {
                                                        // The next line subtracts one, because (x & ~0) + (x
                                                        // | -1) is x + (-1). Altogether stateA becomes
                                                        // (stateB + 35) % 128.
                                                        int tmp13 = stateB + 37 - 1;
                                                        int tmp14 = (tmp13 & ~0) + (tmp13 | 0xffffffff);
                                                        stateA = tmp14 % 128;
                                                        if (tmp14 % 2 == 0) {}
                                                        tmp11 = 1;
                                                        tmp12 = 1;
                                                    }
                                                    // tmp12 0 first sets tmp11 to 0 and tmp12 to 1, and
                                                    // the loop then takes case 0. So both arms of the
                                                    // parity test end in either case 0 or case 1.
                                                    while (true) {
                                                        if (tmp12 != 0) {
                                                            switch (tmp11) {
                                                                case 0:
                                                                    // Leaves the phase switch and runs the shared key
                                                                    // test, which gives the same outcome as the inline
                                                                    // block in case 1.
                                                                    break l11;
                                                                case 1:
                                                                    {
                                                                        // The cast succeeds because on this route rawBytes
                                                                        // has just been set to the byte array from getBytes.
                                                                        inputBytes = (byte[]) rawBytes;
                                                                        int tmp13 = 0;
                                                                        int tmp14;
                                                                        // A non-null key leads to break l10, where its chars
                                                                        // are copied. A null key leads to break l9, which
                                                                        // leaves rawChars null. Whatever the counters'
                                                                        // parity, only the key decides which exit is taken.
                                                                        if (key != null) {
                                                                            int tmp15 = stateA;
                                                                            // Equals stateA + 0x3d: (a | b) equals (a & b) | (a
                                                                            // ^ b), and subtracting ~x and then 1 adds x.
                                                                            int tmp16 = (tmp15 & 0x3d)
                                                                                    - ~(tmp15 & 0x3d | tmp15 ^ 0x3d) - 1;
                                                                            stateB = tmp16 % 128;
                                                                            int tmp17 = 0;
                                                                            int tmp18;
                                                                            if (tmp16 % 2 != 0) {
                                                                                tmp17 = 55;
                                                                                tmp18 = 1;
                                                                            } else {
                                                                                tmp18 = 0;
                                                                            }
                                                                            while (true) {
                                                                                if (tmp18 != 0) {
                                                                                    switch (tmp17) {
                                                                                        case 55:
                                                                                            tmp13 = 19;
                                                                                            tmp14 = 0;
                                                                                            break;
                                                                                        case 58:
                                                                                            tmp14 = 1;
                                                                                            break;
                                                                                        default:
                                                                                            tmp18 = 0;
                                                                                            continue;
                                                                                    }
                                                                                    break;
                                                                                }
                                                                                tmp17 = 58;
                                                                                tmp18 = 1;
                                                                            }
                                                                        } else {
                                                                            int tmp15 = stateB;
                                                                            // (a & b) + (a | b) is a + b, so stateA becomes
                                                                            // (stateB + 0x6d) % 128.
                                                                            int tmp16 = (tmp15 & 0x6d) + (tmp15 | 0x6d);
                                                                            stateA = tmp16 % 128;
                                                                            int tmp17 = 0;
                                                                            int tmp18;
                                                                            if (tmp16 % 2 == 0) {
                                                                                tmp18 = 0;
                                                                            } else {
                                                                                tmp17 = 82;
                                                                                tmp18 = 1;
                                                                            }
                                                                            while (true) {
                                                                                if (tmp18 != 0) {
                                                                                    switch (tmp17) {
                                                                                        case 34:
                                                                                            tmp13 = 48;
                                                                                            tmp14 = 0;
                                                                                            break;
                                                                                        case 82:
                                                                                            tmp13 = 48;
                                                                                            tmp14 = 0;
                                                                                            break;
                                                                                        default:
                                                                                            tmp18 = 0;
                                                                                            continue;
                                                                                    }
                                                                                    break;
                                                                                }
                                                                                tmp17 = 34;
                                                                                tmp18 = 1;
                                                                            }
                                                                        }
                                                                        // When tmp14 is set, tmp13 is forced to 19, which
                                                                        // only the non-null key branch asks for. 19 exits
                                                                        // through l10 and 48 through l9. No other value is
                                                                        // assigned before this loop.
                                                                        while (true) {
                                                                            if (tmp14 != 0) {
                                                                                tmp13 = 19;
                                                                                tmp14 = 0;
                                                                                continue;
                                                                            }
                                                                            switch (tmp13) {
                                                                                case 19:
                                                                                    break l10;
                                                                                case 48:
                                                                                    break l9;
                                                                                default:
                                                                                    tmp14 = 1;
                                                                                    continue;
                                                                            }
                                                                        }
                                                                    }
                                                                default:
                                                                    tmp12 = 0;
                                                                    continue;
                                                            }
                                                        }
                                                        // Reached when tmp12 is 0. Setting tmp11 to 0 sends
                                                        // the next pass to break l11 and the shared key
                                                        // test.
                                                        tmp11 = 0;
                                                        tmp12 = 1;
                                                    }
                                                }
                                            // On the null input route nothing happens in the
                                            // switch, and rawBytes still holds the input
                                            // reference, which is null.
                                            case 86:
                                                break;
                                            // Phase only ever holds 26 or 86 here. This arm would
                                            // make the driver loop set phase 86 and come back.
                                            default:
                                                running = 0;
                                                continue;
                                        }
                                        // On phase 86, rawBytes is null, so inputBytes becomes
                                        // null. The byte route then fails when it reads the
                                        // array's length, and rethrow passes that failure on.
                                        inputBytes = (byte[]) rawBytes;
                                        int tmp7 = 0;
                                        int tmp8;
                                        // Same rule as the inline key test: non-null falls through
                                        // to toCharArray, null leads to break l9.
                                        if (key != null) {
                                            int tmp9 = stateA;
                                            // These three lines compute stateA + 0x2b. tmp10 is
                                            // stateA ^ 0x2b and tmp11 is twice stateA & 0x2b, and
                                            // 2(x | y) - (x ^ y) adds them.
                                            int tmp10 = ~(tmp9 & 0x2b) & (tmp9 | 0x2b);
                                            int tmp11 = (tmp9 & 0x2b) << 1;
                                            int tmp12 = ((tmp10 | tmp11) << 1) - (tmp10 ^ tmp11);
                                            stateB = tmp12 % 128;
                                            int tmp13 = 0;
                                            int tmp14;
                                            if (tmp12 % 2 != 0) {
                                                tmp13 = 0;
                                                tmp14 = 1;
                                            } else {
                                                tmp14 = 0;
                                            }
                                            while (true) {
                                                if (tmp14 != 0) {
                                                    switch (tmp13) {
                                                        case 0:
                                                            tmp7 = 0;
                                                            tmp8 = 0;
                                                            break;
                                                        case 1:
                                                            tmp8 = 1;
                                                            break;
                                                        default:
                                                            tmp14 = 0;
                                                            continue;
                                                    }
                                                    break;
                                                }
                                                tmp13 = 1;
                                                tmp14 = 1;
                                            }
                                        } else {
                                            // A null key always ends with tmp7 1, which becomes
                                            // break l9 below, so toCharArray is never called on
                                            // null.
                                            int tmp9 = stateA + 67;
                                            stateB = tmp9 % 128;
                                            int tmp10 = 0;
                                            int tmp11;
                                            if (tmp9 % 2 != 0) {
                                                tmp10 = 0;
                                                tmp11 = 1;
                                            } else {
                                                tmp11 = 0;
                                            }
                                            while (true) {
                                                if (tmp11 != 0) {
                                                    switch (tmp10) {
                                                        case 0:
                                                            tmp7 = 1;
                                                            tmp8 = 0;
                                                            break;
                                                        case 1:
                                                            tmp7 = 1;
                                                            tmp8 = 0;
                                                            break;
                                                        default:
                                                            tmp11 = 0;
                                                            continue;
                                                    }
                                                    break;
                                                }
                                                tmp10 = 1;
                                                tmp11 = 1;
                                            }
                                        }
                                        // tmp8 set means case 1 was taken, which forces tmp7 to 0.
                                        // tmp7 0 leaves this loop and the l10 block, and tmp7 1
                                        // jumps past the char copy.
                                        while (true) {
                                            if (tmp8 != 0) {
                                                tmp7 = 0;
                                                tmp8 = 0;
                                                continue;
                                            }
                                            switch (tmp7) {
                                                case 0:
                                                    break;
                                                case 1:
                                                    break l9;
                                                default:
                                                    tmp8 = 1;
                                                    continue;
                                            }
                                            break;
                                        }
                                    }
                                    // The key's chars become the char source. The route taken when
                                    // xorEnabled is false and swapEnabled is true reads them, from
                                    // last to first.
                                    rawChars = key.toCharArray();
                                    // The next line computes ~x + 2x, which is x - 1, so stateB
                                    // becomes (stateA + 51) % 128.
                                    int tmp7 = stateA + 52;
                                    int tmp8 = ~tmp7 + ((tmp7 & ~0) << 1);
                                    stateB = tmp8 % 128;
                                    int tmp9 = 0;
                                    int tmp10;
                                    // Odd parity reaches case 84, which loads the three values
                                    // here. Even parity reaches case 22, which leaves the loop and
                                    // loads the same three values just after the l9 block. Both
                                    // then test xorEnabled.
                                    if (tmp8 % 2 != 0) {
                                        tmp10 = 0;
                                    } else {
                                        tmp9 = 22;
                                        tmp10 = 1;
                                    }
                                    while (true) {
                                        if (tmp10 != 0) {
                                            switch (tmp9) {
                                                case 22:
                                                    break;
                                                case 84:
                                                    inputChars = (char[]) rawChars;
                                                    // Despite its name, outputChars holds the keyChars
                                                    // lookup table, not the result. The result is built
                                                    // in a separate local, outputChars2.
                                                    outputChars = keyChars;
                                                    offset = keyOffset;
                                                    // True leads to the byte route and false to the char
                                                    // or int route. Apart from the counter update it
                                                    // performs, the exit chosen here is all that the
                                                    // rest of this block does.
                                                    if (xorEnabled) {
                                                        break l8;
                                                    }
                                                    break l7;
                                                default:
                                                    tmp10 = 0;
                                                    continue;
                                            }
                                            break;
                                        }
                                        tmp9 = 84;
                                        tmp10 = 1;
                                    }
                                }
                                // Also reached directly when key is null. rawChars is then null,
                                // so inputChars is null as well, and the char route would fail on
                                // it.
                                inputChars = (char[]) rawChars;
                                outputChars = keyChars;
                                offset = keyOffset;
                                // false leaves through l7 to the char or int route. true falls
                                // through the end of l8 into the byte route.
                                if (!xorEnabled) {
                                    break l7;
                                }
                            }
                            // Byte route. tmp6 0 with tmp5 still at its initial 0 makes the
                            // dispatch loop set tmp5 to 1 and run its case 1.
                            int tmp7 = stateA + 38 - 1;
                            stateB = tmp7 % 128;
                            if (tmp7 % 2 != 0) {
                                tmp6 = 0;
                                break l6;
                            }
                            tmp6 = 0;
                            break l6;
                        }
                        // Char or int route. Setting tmp5 to 0 and tmp6 to 1 makes the dispatch
                        // loop run its case 0 at once.
                        int tmp7 = stateB;
                        int tmp8 = (tmp7 & 0xf) + (tmp7 | 0xf);
                        stateA = tmp8 % 128;
                        if (tmp8 % 2 == 0) {}
                        tmp5 = 0;
                        tmp6 = 1;
                    }
                    while (true) {
                        if (tmp6 != 0) {
                            switch (tmp5) {
                                case 0:
                                    {
                                        int tmp7 = 0;
                                        int tmp8;
                                        // True leads to case 0, which reads the key's chars. False
                                        // leads to case 1, which reads the keys array.
                                        if (swapEnabled) {
                                            int tmp9 = stateA;
                                            // Equals stateA + 0x58 - 1, which is stateA + 87, by
                                            // the same (a ^ b) + 2(a & b) identity.
                                            int tmp10 = (tmp9 ^ 0x58) + ((tmp9 & 0x58) << 1) - 1;
                                            stateB = tmp10 % 128;
                                            int tmp11 = 0;
                                            int tmp12;
                                            if (tmp10 % 2 != 0) {
                                                tmp11 = 75;
                                                tmp12 = 1;
                                            } else {
                                                tmp12 = 0;
                                            }
                                            while (true) {
                                                if (tmp12 != 0) {
                                                    switch (tmp11) {
                                                        case 75:
                                                            tmp7 = 0;
                                                            tmp8 = 0;
                                                            break;
                                                        case 90:
                                                            tmp8 = 1;
                                                            break;
                                                        default:
                                                            tmp12 = 0;
                                                            continue;
                                                    }
                                                    break;
                                                }
                                                tmp11 = 90;
                                                tmp12 = 1;
                                            }
                                        } else {
                                            int tmp9 = stateA;
                                            // These two lines add 8 and then subtract 1, because
                                            // (x | -1) is -1 and -2 - ~x is x - 1. The result is
                                            // stateA + 7.
                                            int tmp10 = ((tmp9 | 8) << 1) - (tmp9 ^ 8);
                                            int tmp11 = ((tmp10 | 0xffffffff) << 1) - ~tmp10;
                                            stateB = tmp11 % 128;
                                            int tmp12 = 0;
                                            int tmp13;
                                            if (tmp11 % 2 != 0) {
                                                tmp12 = 6;
                                                tmp13 = 1;
                                            } else {
                                                tmp13 = 0;
                                            }
                                            while (true) {
                                                if (tmp13 != 0) {
                                                    switch (tmp12) {
                                                        case 6:
                                                            tmp7 = 1;
                                                            tmp8 = 0;
                                                            break;
                                                        case 96:
                                                            tmp7 = 1;
                                                            tmp8 = 0;
                                                            break;
                                                        default:
                                                            tmp13 = 0;
                                                            continue;
                                                    }
                                                    break;
                                                }
                                                tmp12 = 96;
                                                tmp13 = 1;
                                            }
                                        }
                                        // A set tmp8 forces tmp7 to 0. That only happens on the
                                        // swapEnabled true route, which wanted 0 anyway.
                                        while (true) {
                                            if (tmp8 != 0) {
                                                tmp7 = 0;
                                                tmp8 = 0;
                                                continue;
                                            }
                                            switch (tmp7) {
                                                case 0:
                                                    {
                                                        int tmp9 = stateA;
                                                        // 2(x | 1) - (x ^ 1) equals x + 1, so stateB becomes
                                                        // (stateA + 1) % 128.
                                                        int tmp10 = ((tmp9 | 1) << 1) - (tmp9 ^ 1);
                                                        stateB = tmp10 % 128;
                                                        int tmp11 = 0;
                                                        int tmp12;
                                                        if (tmp10 % 2 == 0) {
                                                            int tmp13 = stateA;
                                                            // tmp14 is stateA ^ 0x41 and -tmp15 is twice stateA
                                                            // & 0x41. Added, they give stateA + 0x41.
                                                            int tmp14 = tmp13 & ~0x41 | ~tmp13 & 0x41;
                                                            int tmp15 = -((tmp13 & 0x41) << 1);
                                                            int tmp16 = (-tmp15 ^ tmp14) + ((tmp14 & -tmp15) << 1);
                                                            stateB = tmp16 % 128;
                                                            int tmp17 = 0;
                                                            int tmp18;
                                                            if (tmp16 % 2 != 0) {
                                                                tmp17 = 85;
                                                                tmp18 = 1;
                                                            } else {
                                                                tmp18 = 0;
                                                            }
                                                            while (true) {
                                                                if (tmp18 != 0) {
                                                                    switch (tmp17) {
                                                                        case 85:
                                                                            tmp11 = 0;
                                                                            tmp12 = 0;
                                                                            break;
                                                                        case 92:
                                                                            tmp12 = 1;
                                                                            break;
                                                                        default:
                                                                            tmp18 = 0;
                                                                            continue;
                                                                    }
                                                                    break;
                                                                }
                                                                tmp17 = 92;
                                                                tmp18 = 1;
                                                            }
                                                        } else {
                                                            int tmp13 = stateB;
                                                            int tmp14 = (tmp13 & 0x67) + (tmp13 | 0x67);
                                                            stateA = tmp14 % 128;
                                                            if (tmp14 % 2 == 0) {}
                                                            tmp11 = 1;
                                                            tmp12 = 0;
                                                        }
                                                        while (true) {
                                                            if (tmp12 != 0) {
                                                                tmp11 = 0;
                                                                tmp12 = 0;
                                                                continue;
                                                            }
                                                            int length;
                                                            char[] outputChars2;
                                                            int tmp13;
                                                            int tmp14;
                                                            // Both cases allocate a result of the same length
                                                            // and start the index at 0. They differ only in
                                                            // whether the first bound check is done inline or by
                                                            // the loop.
                                                            switch (tmp11) {
                                                                case 0:
                                                                    {
                                                                        // The result has one char per key char. If key was
                                                                        // null, inputChars is null here and reading its
                                                                        // length throws NullPointerException, which rethrow
                                                                        // passes on.
                                                                        outputChars2 = new char[length = inputChars.length];
                                                                        tmp13 = 0;
                                                                        int tmp15 = stateA;
                                                                        // These three lines compute stateA + 0x79 with the
                                                                        // identity 2(a | b) - (a ^ b) = a + b. Worked:
                                                                        // stateA 7 gives 128, and 128 % 128 = 0.
                                                                        int tmp16 = (tmp15 ^ 0x79 | tmp15 & 0x79) << 1;
                                                                        int tmp17 = -(~(tmp15 & 0x79) & (tmp15 | 0x79));
                                                                        int tmp18 = (tmp16 ^ tmp17) + ((tmp16 & tmp17) << 1);
                                                                        stateB = tmp18 % 128;
                                                                        if (tmp18 % 2 != 0) {}
                                                                        // stateA becomes (stateB + 113) % 128. Each arm of
                                                                        // the parity tests that follow sets tmp14 to 1,
                                                                        // which makes the loop check the bound before
                                                                        // touching any element.
                                                                        int tmp19 = stateB + 114 - 1;
                                                                        stateA = tmp19 % 128;
                                                                        if (tmp19 % 2 == 0) {
                                                                            int tmp20 = stateB;
                                                                            int tmp21 = ((tmp20 | 0x62) << 1) - (tmp20 ^ 0x62);
                                                                            int tmp22 = ((tmp21 | 0xffffffff) << 1) - ~tmp21;
                                                                            stateA = tmp22 % 128;
                                                                            if (tmp22 % 2 == 0) {
                                                                                tmp14 = 1;
                                                                                break;
                                                                            }
                                                                            tmp14 = 1;
                                                                            break;
                                                                        }
                                                                        int tmp20 = stateB;
                                                                        int tmp21 = (tmp20 ^ 0x55) + ((tmp20 & 0x55) << 1);
                                                                        stateA = tmp21 % 128;
                                                                        if (tmp21 % 2 == 0) {
                                                                            tmp14 = 1;
                                                                            break;
                                                                        }
                                                                        tmp14 = 1;
                                                                        break;
                                                                    }
                                                                case 1:
                                                                    {
                                                                        // Same allocation as case 0, so an empty key yields
                                                                        // a zero-length result, and a non-empty one holds
                                                                        // one char per key char.
                                                                        outputChars2 = new char[length = inputChars.length];
                                                                        tmp13 = 0;
                                                                        int tmp15 = stateB;
                                                                        int tmp16 = tmp15 & 0x35;
                                                                        int tmp17 = -(tmp15 ^ 0x35 | tmp15 & 0x35);
                                                                        int tmp18 = (-tmp17 ^ tmp16) + ((tmp16 & -tmp17) << 1);
                                                                        stateA = tmp18 % 128;
                                                                        int tmp19 = 0;
                                                                        int tmp20;
                                                                        if (tmp18 % 2 == 0) {
                                                                            tmp19 = 18;
                                                                            tmp20 = 1;
                                                                        } else {
                                                                            tmp20 = 0;
                                                                        }
                                                                        while (true) {
                                                                            if (tmp20 != 0) {
                                                                                switch (tmp19) {
                                                                                    case 18:
                                                                                        // Path 18 checks the bound directly: 0 means process
                                                                                        // an element and 2 means finish. Path 70 sets 1,
                                                                                        // which makes the loop do the same check.
                                                                                        if (0 < length) {
                                                                                            tmp14 = 0;
                                                                                            break;
                                                                                        }
                                                                                        tmp14 = 2;
                                                                                        break;
                                                                                    case 70:
                                                                                        tmp14 = 1;
                                                                                        break;
                                                                                    default:
                                                                                        tmp20 = 0;
                                                                                        continue;
                                                                                }
                                                                                break;
                                                                            }
                                                                            tmp19 = 70;
                                                                            tmp20 = 1;
                                                                        }
                                                                        break;
                                                                    }
                                                                default:
                                                                    tmp12 = 1;
                                                                    continue;
                                                            }
                                                            // Three-state loop over tmp14: 0 converts the
                                                            // element at tmp13, 1 compares tmp13 with length,
                                                            // and 2 builds and returns the result. After each
                                                            // element it goes back to 1.
                                                            l40: while (true) {
                                                                int tmp15 = 0;
                                                                int tmp16;
                                                                switch (tmp14) {
                                                                    case 0:
                                                                        {
                                                                            int tmp17 = stateB + 70;
                                                                            // ~x + 2x is x - 1, so stateA becomes (stateB + 69)
                                                                            // % 128. Both parity arms then set tmp16 to 0, so
                                                                            // the inner loop picks case 22.
                                                                            int tmp18 = ~tmp17 + ((tmp17 & ~0) << 1);
                                                                            stateA = tmp18 % 128;
                                                                            if (tmp18 % 2 == 0) {
                                                                                tmp16 = 0;
                                                                                break;
                                                                            }
                                                                            tmp16 = 0;
                                                                            break;
                                                                        }
                                                                    case 1:
                                                                        // Bound check shared by every pass. When tmp13
                                                                        // reaches length the state becomes 2, and the
                                                                        // finishing state returns on the next pass.
                                                                        if (tmp13 < length) {
                                                                            tmp14 = 0;
                                                                            continue;
                                                                        }
                                                                        tmp14 = 2;
                                                                        continue;
                                                                    default:
                                                                        {
                                                                            int tmp17 = stateA;
                                                                            // Equals stateA + 0x37, because (a & b) + (a | b) is
                                                                            // a + b. Both parity arms then choose 75, the
                                                                            // return.
                                                                            int tmp18 = (tmp17 & 0x37)
                                                                                    + (tmp17 ^ 0x37 | tmp17 & 0x37);
                                                                            stateB = tmp18 % 128;
                                                                            int tmp19 = 0;
                                                                            int tmp20;
                                                                            if (tmp18 % 2 != 0) {
                                                                                tmp20 = 0;
                                                                            } else {
                                                                                tmp19 = 81;
                                                                                tmp20 = 1;
                                                                            }
                                                                            while (true) {
                                                                                if (tmp20 != 0) {
                                                                                    switch (tmp19) {
                                                                                        case 43:
                                                                                            tmp15 = 75;
                                                                                            tmp16 = 1;
                                                                                            break;
                                                                                        case 81:
                                                                                            tmp15 = 75;
                                                                                            tmp16 = 1;
                                                                                            break;
                                                                                        default:
                                                                                            tmp20 = 0;
                                                                                            continue;
                                                                                    }
                                                                                    break;
                                                                                }
                                                                                tmp19 = 43;
                                                                                tmp20 = 1;
                                                                            }
                                                                            break;
                                                                        }
                                                                }
                                                                while (true) {
                                                                    if (tmp16 != 0) {
                                                                        switch (tmp15) {
                                                                            case 22:
                                                                                {
                                                                                    // tmp17 is ~length + 2·length, which is length - 1.
                                                                                    // The index then adds tmp17 and -tmp13 through (a &
                                                                                    // b) + (a | b), giving length-1-tmp13. Worked:
                                                                                    // length 5 reads positions 4, 3, 2, 1 and 0 for
                                                                                    // tmp13 0 to 4.
                                                                                    int tmp17 = (~(length & ~0)
                                                                                            & (length | 0xffffffff))
                                                                                            + ((length & ~0) << 1);
                                                                                    int tmp18 = -tmp13;
                                                                                    int tmp19 = ~tmp18;
                                                                                    int tmp20 = -tmp13;
                                                                                    char c1 = inputChars[(tmp18 & tmp17)
                                                                                            + (tmp17 ^ tmp20 | tmp17 & tmp20)];
                                                                                    // (a & b) + (a | b) is a + b, so the table index is
                                                                                    // c1 - mask. Worked: c1 200 with mask 127 gives
                                                                                    // index 73. A char below mask gives a negative index
                                                                                    // and throws ArrayIndexOutOfBoundsException.
                                                                                    int tmp21 = -mask;
                                                                                    int tmp22 = ~tmp21;
                                                                                    int tmp23 = c1 & tmp21;
                                                                                    int tmp24 = c1 & tmp21 | c1 ^ tmp21;
                                                                                    char c2 = outputChars[(tmp23 & tmp24) + (tmp23 | tmp24)];
                                                                                    // 2(a | b) - (a ^ b) is a + b, so the stored char is
                                                                                    // c2 - offset, cast to char. Worked: c2 300 with
                                                                                    // offset 201 gives 99.
                                                                                    int tmp25 = (-offset | c2) << 1;
                                                                                    int tmp26 = -(c2 ^ -offset);
                                                                                    outputChars2[tmp13] = (char) ((tmp25 ^ tmp26)
                                                                                            + ((tmp25 & tmp26) << 1));
                                                                                    // (tmp13 ^ 1) + 2(tmp13 & 1) equals tmp13 + 1.
                                                                                    // Worked: 4 gives 5 + 0 = 5, and 5 gives 4 + 2 = 6.
                                                                                    int tmp27 = (tmp13 | 1) & ~(tmp13 & 1);
                                                                                    int tmp28 = -((tmp13 & 1) << 1);
                                                                                    tmp13 = (-tmp28 ^ tmp27) + ((tmp27 & -tmp28) << 1);
                                                                                    // stateB becomes (stateA + 115) % 128. Both parity
                                                                                    // arms return to the bound check.
                                                                                    int tmp29 = stateA + 116 - 1;
                                                                                    stateB = tmp29 % 128;
                                                                                    if (tmp29 % 2 != 0) {
                                                                                        tmp14 = 1;
                                                                                        continue l40;
                                                                                    }
                                                                                    tmp14 = 1;
                                                                                    continue l40;
                                                                                }
                                                                            case 75:
                                                                                // Builds the String from the filled array, whose
                                                                                // length always equals the source's length.
                                                                                return new String(outputChars2);
                                                                            default:
                                                                                tmp16 = 0;
                                                                                continue;
                                                                        }
                                                                    }
                                                                    tmp15 = 22;
                                                                    tmp16 = 1;
                                                                }
                                                            }
                                                        }
                                                    }
                                                case 1:
                                                    {
                                                        int length;
                                                        // Int route: one char per keys entry. A null keys
                                                        // array makes reading its length throw
                                                        // NullPointerException. During class loading this
                                                        // route is not taken, because initConstants sets
                                                        // xorEnabled to true.
                                                        char[] outputChars2 = new char[length = keys.length];
                                                        int tmp9 = 0;
                                                        int tmp10 = stateA;
                                                        // Equals stateA + 9: the first term is stateA ^ 9,
                                                        // and -~x - 1 adds twice stateA & 9.
                                                        int tmp11 = (~(tmp10 & 9) & (tmp10 | 9)) - ~-(-((tmp10 & 9) << 1)) - 1;
                                                        stateB = tmp11 % 128;
                                                        if (tmp11 % 2 != 0) {}
                                                        l45: while (true) {
                                                            int tmp12 = 0;
                                                            int tmp13;
                                                            // The loop runs while tmp9 is below length, and both
                                                            // parity arms then reach case 71. Once tmp9 reaches
                                                            // length, both arms reach case 59, which returns.
                                                            if (tmp9 < length) {
                                                                int tmp14 = stateB;
                                                                int tmp15 = (~(tmp14 & 0x6f) & (tmp14 | 0x6f))
                                                                        - ~-(-((tmp14 & 0x6f) << 1)) - 1;
                                                                stateA = tmp15 % 128;
                                                                int tmp16 = 0;
                                                                int tmp17;
                                                                if (tmp15 % 2 == 0) {
                                                                    tmp16 = 45;
                                                                    tmp17 = 1;
                                                                } else {
                                                                    tmp17 = 0;
                                                                }
                                                                while (true) {
                                                                    if (tmp17 != 0) {
                                                                        switch (tmp16) {
                                                                            case 36:
                                                                                tmp12 = 71;
                                                                                tmp13 = 1;
                                                                                break;
                                                                            case 45:
                                                                                tmp12 = 71;
                                                                                tmp13 = 1;
                                                                                break;
                                                                            default:
                                                                                tmp17 = 0;
                                                                                continue;
                                                                        }
                                                                        break;
                                                                    }
                                                                    tmp16 = 36;
                                                                    tmp17 = 1;
                                                                }
                                                            } else {
                                                                // stateB becomes (stateA + 71) % 128. Either way,
                                                                // case 59 and the return follow.
                                                                int tmp14 = stateA + 71;
                                                                stateB = tmp14 % 128;
                                                                int tmp15 = 0;
                                                                int tmp16;
                                                                if (tmp14 % 2 != 0) {
                                                                    tmp16 = 0;
                                                                } else {
                                                                    tmp15 = 0;
                                                                    tmp16 = 1;
                                                                }
                                                                while (true) {
                                                                    if (tmp16 != 0) {
                                                                        switch (tmp15) {
                                                                            case 0:
                                                                                tmp13 = 0;
                                                                                break;
                                                                            case 1:
                                                                                tmp12 = 59;
                                                                                tmp13 = 1;
                                                                                break;
                                                                            default:
                                                                                tmp16 = 0;
                                                                                continue;
                                                                        }
                                                                        break;
                                                                    }
                                                                    tmp15 = 1;
                                                                    tmp16 = 1;
                                                                }
                                                            }
                                                            while (true) {
                                                                if (tmp13 != 0) {
                                                                    switch (tmp12) {
                                                                        case 59:
                                                                            return new String(outputChars2);
                                                                        case 71:
                                                                            {
                                                                                // Simplifies to length - 1: (~length | length) is
                                                                                // -1, so the first term is -2, and subtracting
                                                                                // ~-(~length) and then 1 adds length + 1. Worked:
                                                                                // length 3 gives 2.
                                                                                int tmp14 = ((~length | length & ~0) << 1)
                                                                                        - ~-(~(length & ~0)
                                                                                        & (length | 0xffffffff)) - 1;
                                                                                int tmp15 = -tmp9;
                                                                                int tmp16 = ~(tmp14 & tmp15) & (tmp15 | tmp14);
                                                                                int tmp17 = -tmp9;
                                                                                int tmp18 = ~tmp17;
                                                                                int tmp19 = -((tmp14 & tmp17) << 1);
                                                                                // The index reduces to tmp14 + (-tmp9), which is
                                                                                // length-1-tmp9, so the keys array is read from its
                                                                                // last entry to its first.
                                                                                int tmp20 = keys[((-tmp19 | tmp16) << 1) - (tmp16 ^ -tmp19)];
                                                                                int tmp21 = -mask;
                                                                                // (a ^ b) + 2(a & b) is a + b, so the table index is
                                                                                // the key value minus mask. Worked: value 130 with
                                                                                // mask 127 reads index 3. The table char, minus
                                                                                // offset and cast to char, becomes result char tmp9.
                                                                                outputChars2[tmp9] = (char) (outputChars[(tmp20 ^ tmp21)
                                                                                        + ((tmp20 & tmp21) << 1)] - offset);
                                                                                int tmp22 = (tmp9 | 1) & ~(tmp9 & 1);
                                                                                int tmp23 = -((tmp9 & 1) << 1);
                                                                                // Adds 1 to tmp9 with the same xor, and, shift
                                                                                // identity used by the other routes.
                                                                                tmp9 = (-tmp23 ^ tmp22) + ((tmp22 & -tmp23) << 1);
                                                                                int tmp24 = stateA + 99 - 1;
                                                                                // ~x + 2x is x - 1, so stateB becomes (stateA + 97)
                                                                                // % 128. The parity test has an empty body, and the
                                                                                // loop returns to the bound check.
                                                                                int tmp25 = ~tmp24 + ((tmp24 & ~0) << 1);
                                                                                stateB = tmp25 % 128;
                                                                                if (tmp25 % 2 != 0) {}
                                                                                continue l45;
                                                                            }
                                                                        default:
                                                                            tmp13 = 0;
                                                                            continue;
                                                                    }
                                                                }
                                                                tmp12 = 59;
                                                                tmp13 = 1;
                                                            }
                                                        }
                                                    }
                                                default:
                                                    tmp8 = 1;
                                                    continue;
                                            }
                                        }
                                    }
                                // Byte route, used whenever xorEnabled is true, including all
                                // three calls made during class loading. It reads inputBytes from
                                // last to first.
                                case 1:
                                    {
                                        int length;
                                        // One char per encoded byte. On the null input route
                                        // inputBytes is null, and reading its length throws
                                        // NullPointerException.
                                        char[] outputChars2 = new char[length = inputBytes.length];
                                        int tmp7 = 0;
                                        int tmp8 = stateA;
                                        // Equals stateA + 11. Odd parity checks the bound
                                        // directly. Even parity goes through 53, which sets state
                                        // 2, and the loop then does the same check.
                                        int tmp9 = (tmp8 ^ 0xb) + ((tmp8 & 0xb) << 1);
                                        stateB = tmp9 % 128;
                                        int tmp10 = 0;
                                        int tmp11;
                                        if (tmp9 % 2 != 0) {
                                            tmp10 = 22;
                                            tmp11 = 1;
                                        } else {
                                            tmp11 = 0;
                                        }
                                        while (true) {
                                            if (tmp11 != 0) {
                                                int tmp12;
                                                switch (tmp10) {
                                                    case 22:
                                                        if (0 < length) {
                                                            tmp12 = 0;
                                                            break;
                                                        }
                                                        tmp12 = 1;
                                                        break;
                                                    case 53:
                                                        tmp12 = 2;
                                                        break;
                                                    default:
                                                        tmp11 = 0;
                                                        continue;
                                                }
                                                // State 0 converts byte tmp7, state 1 returns the
                                                // result, and state 2 is the bound check, which
                                                // chooses 0 or 1.
                                                l53: while (true) {
                                                    int tmp13 = 0;
                                                    int tmp14;
                                                    switch (tmp12) {
                                                        case 0:
                                                            {
                                                                int tmp15 = stateB;
                                                                // Equals stateB + 0x49, because (a ^ b) | (a & b) is
                                                                // a | b and (a & b) + (a | b) is a + b. Both arms
                                                                // then lead to case 61.
                                                                int tmp16 = (tmp15 & 0x49) + (tmp15 ^ 0x49 | tmp15 & 0x49);
                                                                stateA = tmp16 % 128;
                                                                if (tmp16 % 2 == 0) {
                                                                    tmp14 = 0;
                                                                    break;
                                                                }
                                                                tmp14 = 0;
                                                                break;
                                                            }
                                                        case 1:
                                                            {
                                                                int tmp15 = stateB;
                                                                int tmp16 = (tmp15 & 0x23) + (tmp15 | 0x23);
                                                                stateA = tmp16 % 128;
                                                                if (tmp16 % 2 == 0) {}
                                                                tmp13 = 25;
                                                                tmp14 = 1;
                                                                break;
                                                            }
                                                        default:
                                                            // Bound check that each converted byte comes back
                                                            // to. tmp7 equal to length leads to state 1 and the
                                                            // return.
                                                            if (tmp7 < length) {
                                                                tmp12 = 0;
                                                                continue;
                                                            }
                                                            tmp12 = 1;
                                                            continue;
                                                    }
                                                    while (true) {
                                                        if (tmp14 != 0) {
                                                            switch (tmp13) {
                                                                case 25:
                                                                    return new String(outputChars2);
                                                                case 61:
                                                                    {
                                                                        // Reduces to length-1-tmp7: (length | -1) is -1, so
                                                                        // the first term is -2, minus ~length adds length +
                                                                        // 1, and ~-~-tmp7 is tmp7 - 2. Worked: length 4 with
                                                                        // tmp7 0 reads position 3.
                                                                        byte b = inputBytes[((length | 0xffffffff) << 1)
                                                                                - ~length - ~-~-tmp7 - 1 - 1];
                                                                        // The table index is b + mask, because (x & y) + (x
                                                                        // | y) is x + y with x = b | mask and y = b & mask.
                                                                        // b is a signed byte, so it lies between -128 and
                                                                        // 127. Worked with mask 127: byte -5 reads index
                                                                        // 122, and byte 10 reads 137.
                                                                        int tmp15 = -mask;
                                                                        int tmp16 = -tmp15 & b;
                                                                        int tmp17 = -tmp15;
                                                                        int tmp18 = -(b ^ tmp17 | b & tmp17);
                                                                        // The table char minus offset, cast to char, becomes
                                                                        // result char tmp7. A negative difference wraps
                                                                        // modulo 65536.
                                                                        outputChars2[tmp7] = (char) (outputChars[(-tmp18 & tmp16) + (tmp16 | -tmp18)]
                                                                                - offset);
                                                                        // Reduces to tmp7 + ~0x6b, which is tmp7 - 108. The
                                                                        // next three lines add 0x6d (109), so the net step
                                                                        // is +1. Worked: tmp7 0 gives -108 and then 1.
                                                                        int tmp19 = (tmp7 & ~0x6b)
                                                                                - ~-(-(tmp7 ^ 0xffffff94 | tmp7 & ~0x6b))
                                                                                - 1;
                                                                        int tmp20 = tmp19 & 0x6d;
                                                                        int tmp21 = tmp19 & 0x6d | tmp19 ^ 0x6d;
                                                                        tmp7 = (tmp20 ^ tmp21) + ((tmp20 & tmp21) << 1);
                                                                        int tmp22 = stateA;
                                                                        // These lines compute stateA + 0x1d, since -tmp24 is
                                                                        // stateA | 0x1d and 2(x | y) - (x ^ y) is x + y.
                                                                        // Both parity arms return to the bound check.
                                                                        int tmp23 = tmp22 & 0x1d;
                                                                        int tmp24 = -(tmp22 ^ 0x1d | tmp22 & 0x1d);
                                                                        int tmp25 = ((-tmp24 | tmp23) << 1) - (tmp23 ^ -tmp24);
                                                                        stateB = tmp25 % 128;
                                                                        if (tmp25 % 2 != 0) {
                                                                            tmp12 = 2;
                                                                            continue l53;
                                                                        }
                                                                        tmp12 = 2;
                                                                        continue l53;
                                                                    }
                                                                default:
                                                                    tmp14 = 0;
                                                                    continue;
                                                            }
                                                        }
                                                        tmp13 = 61;
                                                        tmp14 = 1;
                                                    }
                                                }
                                            }
                                            tmp10 = 53;
                                            tmp11 = 1;
                                        }
                                    }
                                default:
                                    tmp6 = 0;
                                    continue;
                            }
                        }
                        tmp5 = 1;
                        tmp6 = 1;
                    }
                }
                phase = 86;
                running = 1;
            }
        } catch (Throwable error) {
            // rethrow never returns normally; it throws its argument itself. Writing throw in
            // front of the call satisfies the compiler that decode ends here, so no return value
            // is needed after the catch.
            throw rethrow(error);
        }
    }

    /**
     * Assigns every setting decode reads. The static initializer calls it before the first decode
     * call. A later call from elsewhere in the package would set the same values again.
     */
    static void initConstants() {
        // Only matters when xorEnabled is false, where true selects the key's chars over the keys
        // array.
        swapEnabled = true;
        // Subtracted from each table char. A table char of 250, for example, would yield 49.
        keyOffset = 201;
        // Makes every decode call read the input's bytes, which is why the calls made during class
        // loading can pass null for keys and key.
        xorEnabled = true;
        // Replaces the table on each call, so lookups after this line read the new array.
        keyChars = new char[]{};
    }

    /**
     * The unchecked cast to the type parameter T is erased at run time, so checked exceptions pass
     * through without wrapping or a throws clause. The declared RuntimeException return type lets
     * callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Throws the very object it was given, so its type, message and stack trace reach the
        // caller unchanged.
        throw (T) thrown;
    }
}
