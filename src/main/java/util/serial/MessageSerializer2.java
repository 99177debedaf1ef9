/*
 * Converts mail messages between objects and bytes. deserialize turns the byte array into text
 * using a charset name, parses that text as JSON into a MailMessage with the Gson built by
 * TypeAdapters, and passes the message and five of its fields to ThreadBoundSender.checkNotNull.
 * serialize writes a MessageInfo as JSON and encodes it with the same charset name. Both public
 * methods get every string constant they use (the charset name, the check context and the field
 * labels) from decodeString at call time. decodeString works from static tables that initTables
 * fills during class initialization. The two static counters slotA and slotB are rewritten along
 * the way in all three methods, but no returned value depends on them.
 */
package util.serial;

import java.io.UnsupportedEncodingException;

import app.auth.Deserializer;
import app.auth.MessageInfo;
import app.auth.OobMessage;
import app.auth.Serializer;
import app.auth.ServerException;

import util.dispatch.ThreadBoundSender;
import util.error.CodedException;
import util.json.adapter.TypeAdapters;
import util.message.MailMessage;

import com.google.gson.JsonParseException;

/**
 * Converts mail messages to and from bytes.
 */
public class MessageSerializer2 implements Deserializer, Serializer {

    /**
     * Second source of encoded string data, read as 16-bit entries. decodeString reads it only
     * when byteTable is null. initTables does not assign it, so with the shown initialization
     * decoding always goes through byteTable.
     */
    private static short[] shortTable;
    /**
     * Key that decodeString uses in two places. It is added to keyIndex, where a sum of exactly -1
     * means the length is stored in the table. It is also added to the table entry at the start
     * position, which gives that stored length. For example, keyIndex -27 plus 26 gives -1.
     */
    private static int mixKey;
    /**
     * Offset added to every seedIndex argument. The int sum seedA + seedIndex is the position
     * where a string's data begins in the table, and like any int sum it wraps on overflow.
     */
    private static int seedA;
    /**
     * Encoded string data read by decodeString. For a string whose length lives in the table, the
     * entry at the start position holds the length and the entries above it hold the characters.
     * The characters are read from the highest position downward.
     */
    private static byte[] byteTable;
    /**
     * Added to the base argument to form the first character of every decoded string. That first
     * character is never read from a table.
     */
    private static int seedB;
    /**
     * Scratch counter stepped together with slotB. A typical update takes the other counter, adds
     * a small constant and stores the sum modulo 128. The parity of that sum then picks between
     * branches that reach the same state, so the counter never changes a decoded string or a
     * returned message.
     */
    private static int slotA;
    /**
     * Partner of slotA, updated in the same way. Both counters are static and shared by every call
     * and every instance without synchronization. Interleaved updates from several threads can
     * leave any value in them, and no output depends on it.
     */
    private static int slotB;

    static {
        // decodeString needs the tables filled before its first call, so initTables runs first in
        // this block. A class is initialized before an instance is created, so this block has run
        // before deserialize or serialize can be reached.
        initTables();
        // The counters start at 0 and 1. They only steer which of two equivalent branches runs, so
        // other starting values would give the same strings.
        slotA = 0;
        slotB = 1;
    }

    // Decodes a string constant from the static tables.
    private static String decodeString(int seedIndex, int keyIndex, byte salt, int base, short stride) {
        // Collects the decoded characters. The method returns its contents, which are empty when
        // the computed length is zero or negative.
        StringBuilder builder = new StringBuilder();
        // key holds the single mixKey value used in the key-sum test just below.
        int key = mixKey;
        int invertedKey = ~key;
        int result;
        int state = 0;
        int run;
        // result first holds keyIndex + mixKey, because (a & b) + (a | b) equals a + b for any
        // ints. Every call in this file passes keyIndex -27, and -27 + 26 is -1, so all of them
        // take the branch that reads the length from the table. Any other sum is kept in result
        // and later used directly as the length.
        if ((result = (keyIndex & key) + (keyIndex ^ key | key & keyIndex)) == -1) {
            // next is slotB + 1, built as (x ^ 1) plus twice (x & 1). Whatever its parity, the
            // two-stage loop below ends with state 1 and run 1, which selects the table-length
            // path.
            int flag = slotB;
            int next = (flag ^ 1) + ((flag & 1) << 1);
            slotA = next % 128;
            int ready = 0;
            int go;
            if (next % 2 != 0) {
                go = 0;
            } else {
                ready = 16;
                go = 1;
            }
            // The ready codes 16 and 46 are two ways into the same outcome. The odd path sets 46
            // on the loop's second turn, the even path enters with 16, and both store state 1 and
            // run 1 before leaving.
            while (true) {
                if (go != 0) {
                    switch (ready) {
                        case 16:
                            state = 1;
                            run = 1;
                            break;
                        case 46:
                            state = 1;
                            run = 1;
                            break;
                        default:
                            go = 0;
                            continue;
                    }
                    break;
                }
                ready = 46;
                go = 1;
            }
        } else {
            // For a key sum other than -1, only slotB moves (to slotA + 11) and run stays 0. The
            // first turn of the main loop then skips to its tail, which sets state 0 and run 1.
            // The second turn takes the path that uses the key sum itself as the length.
            int flag = slotA + 12 - 1;
            slotB = flag % 128;
            if (flag % 2 == 0) {
                run = 0;
            } else {
                run = 0;
            }
        }
        // Main dispatch loop. Each path through its body either returns the builder's contents or,
        // on a first turn with run 0, picks state 0 and loops again, so it runs at most two turns.
        while (true) {
            if (run != 0) {
                int flag;
                int finish = 0;
                int ready;
                // These nested labeled blocks serve as jump targets: breaking out of a label
                // resumes right after that block. Leaving beforeTableCheck reaches the
                // byte-or-short choice, beforeByteRead the read of the length byte,
                // beforeShortRead the read of the length short, beforeLengthCheck the test for a
                // non-positive length, beforePositive the step that enables decoding, beforeEmpty
                // the empty-result route, and beforeDecode the character decoder. Moving code
                // between these blocks changes where each break lands.
                beforeDecode: {
                    beforeEmpty: {
                        beforePositive: {
                            beforeLengthCheck: {
                                beforeShortRead: {
                                    beforeByteRead: {
                                        beforeTableCheck: {
                                            // step and stepReady drive the step loop further down.
                                            // Step 0 goes straight to the length test. Step 1
                                            // first decides which table supplies the length. If
                                            // stepReady is 0, the loop switches to step 1 on its
                                            // first turn.
                                            int step = 0;
                                            int stepReady;
                                            beforeStepLoop: {
                                                beforeStepFallback: {
                                                    // State 0 means the key sum is the length and state
                                                    // 1 means the table holds it. flag records the same
                                                    // choice for later use, where flag 1 adds one to the
                                                    // first read position so the stored length is
                                                    // skipped.
                                                    stateCases: switch (state) {
                                                        // Key-sum path, where flag stays 0 so decoding later
                                                        // starts reading at p+L-2. Every exit from this case
                                                        // lands at the step choice: the plain break, the
                                                        // break out of stateCases and the break out of
                                                        // beforeStepFallback. The flag test between them is
                                                        // skipped because flag is 0.
                                                        case 0: {
                                                            flag = 0;
                                                            int spin = slotB;
                                                            // Worked update: spinMix is slotB ^ 0x3b and
                                                            // spinCarry is twice slotB & 0x3b. Their and plus
                                                            // their or is the plain sum. With slotB 5 these are
                                                            // 62 and 2, and the result is 64, which is 5 + 59.
                                                            int spinMix = ~(spin & 0x3b) & (spin | 0x3b);
                                                            int spinCarry = (spin & 0x3b) << 1;
                                                            int spinNext = (spinMix & spinCarry) + (spinMix | spinCarry);
                                                            slotA = spinNext % 128;
                                                            if (spinNext % 2 != 0) {
                                                            }
                                                            int roll = slotB;
                                                            int rollMix = roll & 0x6b;
                                                            // rollCarry is the negated or, so removing it and
                                                            // adding the masked bits rebuilds slotB + 0x6b. An
                                                            // odd result leaves the switch at once; an even one
                                                            // goes through the choice loop. Both reach the step
                                                            // choice with flag 0.
                                                            int rollCarry = -(roll ^ 0x6b | roll & 0x6b);
                                                            int rollNext = (-rollCarry ^ rollMix) + ((rollMix & -rollCarry) << 1);
                                                            slotA = rollNext % 128;
                                                            if (rollNext % 2 != 0) {
                                                                // Odd rollNext: slotA becomes slotB + 0x37, and the
                                                                // break leaves the state switch with flag still 0.
                                                                int tick = slotB;
                                                                int tickNext = (tick & 0x37) - ~(tick & 0x37 | tick ^ 0x37) - 1;
                                                                slotA = tickNext % 128;
                                                                if (tickNext % 2 != 0) {
                                                                }
                                                                break;
                                                            }
                                                            int tick = slotA;
                                                            int tickMix = tick & 0x41;
                                                            int tickCarry = tick & 0x41 | tick ^ 0x41;
                                                            int tickNext = ((tickMix | tickCarry) << 1) - (tickMix ^ tickCarry);
                                                            slotB = tickNext % 128;
                                                            // Even tickNext takes choice 0 and leaves
                                                            // beforeStepFallback directly. Odd tickNext sets
                                                            // choice 1 on the loop's second turn and leaves the
                                                            // switch, and the skipped flag test then falls into
                                                            // the same step choice.
                                                            int choice = 0;
                                                            int choiceReady;
                                                            if (tickNext % 2 == 0) {
                                                                choice = 0;
                                                                choiceReady = 1;
                                                            } else {
                                                                choiceReady = 0;
                                                            }
                                                            while (true) {
                                                                if (choiceReady != 0) {
                                                                    switch (choice) {
                                                                        case 0:
                                                                            flag = 0;
                                                                            break beforeStepFallback;
                                                                        case 1:
                                                                            break stateCases;
                                                                        default:
                                                                            choiceReady = 0;
                                                                            continue;
                                                                    }
                                                                }
                                                                choice = 1;
                                                                choiceReady = 1;
                                                            }
                                                        }
                                                        // Table-length path, with flag 1, which later moves
                                                        // the first character read one position higher. The
                                                        // lane, gate and fork loops below only route
                                                        // control. Gate 0 jumps straight to the
                                                        // byte-or-short choice. Gate 1 leaves the switch so
                                                        // the step loop takes step 1. Both end by reading
                                                        // the length from whichever table is present.
                                                        case 1: {
                                                            flag = 1;
                                                            int spin = slotA;
                                                            int spinMix = ~(spin & 0x37) & (spin | 0x37);
                                                            int spinCarry = -((spin & 0x37) << 1);
                                                            // spinNext is slotA + 0x37: spinMix is the xor,
                                                            // spinCarry the negated doubled and, and xor plus
                                                            // doubled and is again the sum.
                                                            int spinNext = (-spinCarry ^ spinMix) + ((spinMix & -spinCarry) << 1);
                                                            slotB = spinNext % 128;
                                                            // The parity of spinNext picks lane 0 directly or,
                                                            // through the not-ready default, lane 1. The two
                                                            // lanes differ only in the constant they add to the
                                                            // counter.
                                                            int lane = 0;
                                                            int laneReady;
                                                            if (spinNext % 2 == 0) {
                                                                lane = 0;
                                                                laneReady = 1;
                                                            } else {
                                                                laneReady = 0;
                                                            }
                                                            while (true) {
                                                                if (laneReady != 0) {
                                                                    int gate = 0;
                                                                    int gateReady;
                                                                    beforeGateLoop: {
                                                                        beforeGateFallback: {
                                                                            switch (lane) {
                                                                                case 0: {
                                                                                    int tick = slotB;
                                                                                    // tickMix is slotB + 0x40, and ~tickMix plus twice
                                                                                    // tickMix equals tickMix - 1, so slotA receives
                                                                                    // slotB + 63 modulo 128.
                                                                                    int tickMix = ((tick | 0x40) << 1) - (tick ^ 0x40);
                                                                                    int tickNext = ~tickMix + ((tickMix & ~0) << 1);
                                                                                    slotA = tickNext % 128;
                                                                                    if (tickNext % 2 != 0) {
                                                                                        break;
                                                                                    }
                                                                                    break beforeGateFallback;
                                                                                }
                                                                                case 1: {
                                                                                    int tick = slotB;
                                                                                    // Twice the or of slotB and 0x3f, minus their xor,
                                                                                    // is slotB + 0x3f. The parity then chooses between
                                                                                    // gate 0 and the fork.
                                                                                    int tickNext = ((tick ^ 0x3f | tick & 0x3f) << 1)
                                                                                            - (tick & ~0x3f | ~tick & 0x3f);
                                                                                    slotA = tickNext % 128;
                                                                                    if (tickNext % 2 != 0) {
                                                                                        break;
                                                                                    }
                                                                                    break beforeGateFallback;
                                                                                }
                                                                                default:
                                                                                    laneReady = 0;
                                                                                    continue;
                                                                            }
                                                                            // Gate 0 route: slotB becomes slotA + 3 whatever its
                                                                            // parity, and the gate loop is entered with gate 0
                                                                            // ready.
                                                                            int tick = slotA;
                                                                            int tickNext = ((tick ^ 3 | tick & 3) << 1)
                                                                                    - ~-((tick | 3) & ~(tick & 3)) - 1;
                                                                            slotB = tickNext % 128;
                                                                            if (tickNext % 2 == 0) {
                                                                            }
                                                                            gate = 0;
                                                                            gateReady = 1;
                                                                            break beforeGateLoop;
                                                                        }
                                                                        // Fork 1 sets gate 1. Fork 0 leaves gateReady at 0,
                                                                        // and the gate loop then sets gate 1 itself, so this
                                                                        // route always ends at gate 1.
                                                                        int tick = slotB;
                                                                        int tickNext = ((tick ^ 5 | tick & 5) << 1) - (tick ^ 5);
                                                                        slotA = tickNext % 128;
                                                                        int fork = 0;
                                                                        int forkReady;
                                                                        if (tickNext % 2 != 0) {
                                                                            forkReady = 0;
                                                                        } else {
                                                                            fork = 0;
                                                                            forkReady = 1;
                                                                        }
                                                                        while (true) {
                                                                            if (forkReady != 0) {
                                                                                switch (fork) {
                                                                                    case 0:
                                                                                        gateReady = 0;
                                                                                        break;
                                                                                    case 1:
                                                                                        gate = 1;
                                                                                        gateReady = 1;
                                                                                        break;
                                                                                    default:
                                                                                        forkReady = 0;
                                                                                        continue;
                                                                                }
                                                                                break;
                                                                            }
                                                                            fork = 1;
                                                                            forkReady = 1;
                                                                        }
                                                                    }
                                                                    // Gate 0 jumps past the step loop to the
                                                                    // byte-or-short choice. Gate 1 leaves the state
                                                                    // switch, and since flag is 1 the flag test then
                                                                    // enters the step loop with stepReady 0.
                                                                    while (true) {
                                                                        if (gateReady != 0) {
                                                                            switch (gate) {
                                                                                case 0: {
                                                                                    // flag is set to 1 again here, keeping the offset
                                                                                    // choice for the first read position consistent with
                                                                                    // the table-length path.
                                                                                    flag = 1;
                                                                                    int tick = slotA;
                                                                                    int tickNext = (tick & 0x76) + (tick | 0x76) - 1;
                                                                                    slotB = tickNext % 128;
                                                                                    if (tickNext % 2 == 0) {
                                                                                    }
                                                                                    while (true) {
                                                                                        // The switch value is the constant 66, so this loop
                                                                                        // always leaves beforeTableCheck on its first turn
                                                                                        // and case 36 is never taken.
                                                                                        switch (66) {
                                                                                            case 36:
                                                                                                break beforeLengthCheck;
                                                                                            case 66:
                                                                                                break beforeTableCheck;
                                                                                            default:
                                                                                                continue;
                                                                                        }
                                                                                    }
                                                                                }
                                                                                case 1:
                                                                                    break stateCases;
                                                                                default:
                                                                                    gateReady = 0;
                                                                                    continue;
                                                                            }
                                                                        }
                                                                        gate = 1;
                                                                        gateReady = 1;
                                                                    }
                                                                }
                                                                lane = 1;
                                                                laneReady = 1;
                                                            }
                                                        }
                                                        default:
                                                            run = 0;
                                                            continue;
                                                    }
                                                    // Only the table-length path arrives here with flag
                                                    // 1. stepReady 0 makes the step loop set step 1 on
                                                    // its first turn, so the table choice runs. Both
                                                    // parities of spinNext do the same.
                                                    if (flag != 0) {
                                                        int spin = slotB;
                                                        int spinMix = ((spin | 0x62) << 1) - (spin ^ 0x62);
                                                        int spinNext = ((spinMix | 0xffffffff) << 1) - ~spinMix;
                                                        slotA = spinNext % 128;
                                                        if (spinNext % 2 != 0) {
                                                            stepReady = 0;
                                                            break beforeStepLoop;
                                                        }
                                                        stepReady = 0;
                                                        break beforeStepLoop;
                                                    }
                                                }
                                                // Reached only from the key-sum path. spinNext is
                                                // slotB + 0x1b by the same sum identity. Both
                                                // choices set step 0, so the step loop sends control
                                                // straight to the length test with result still
                                                // equal to the key sum.
                                                int spin = slotB;
                                                int spinNext = (spin & 0x1b) - ~-(-(spin ^ 0x1b | spin & 0x1b)) - 1;
                                                slotA = spinNext % 128;
                                                int choice = 0;
                                                int choiceReady;
                                                if (spinNext % 2 != 0) {
                                                    choice = 1;
                                                    choiceReady = 1;
                                                } else {
                                                    choiceReady = 0;
                                                }
                                                while (true) {
                                                    if (choiceReady != 0) {
                                                        switch (choice) {
                                                            case 0:
                                                                step = 0;
                                                                stepReady = 1;
                                                                break;
                                                            case 1:
                                                                step = 0;
                                                                stepReady = 1;
                                                                break;
                                                            default:
                                                                choiceReady = 0;
                                                                continue;
                                                        }
                                                        break;
                                                    }
                                                    choice = 0;
                                                    choiceReady = 1;
                                                }
                                            }
                                            // Step 0 ends at the length test. Step 1 picks a route
                                            // from the parity of slotA + 31. Route 13 checks
                                            // byteTable in place; route 20 leaves the loop, and
                                            // the same check follows right after it. Either way, a
                                            // non-null byteTable leads to the byte read and a null
                                            // one to the short read.
                                            stepLoop: while (true) {
                                                if (stepReady != 0) {
                                                    switch (step) {
                                                        case 0:
                                                            break beforeLengthCheck;
                                                        case 1: {
                                                            int roll = slotA + 32 - 1;
                                                            slotB = roll % 128;
                                                            int route = 0;
                                                            int routeReset;
                                                            // Even roll: fork 1 picks route 13 directly, and
                                                            // fork 0 leaves routeReset set so the route loop
                                                            // turns it into route 13.
                                                            if (roll % 2 == 0) {
                                                                int tick = slotA;
                                                                int tickMix = tick & ~7 | ~tick & 7;
                                                                int tickCarry = (tick & 7) << 1;
                                                                int tickNext = (tickMix & tickCarry) + (tickMix | tickCarry);
                                                                slotB = tickNext % 128;
                                                                int fork = 0;
                                                                int forkReady;
                                                                if (tickNext % 2 == 0) {
                                                                    fork = 1;
                                                                    forkReady = 1;
                                                                } else {
                                                                    forkReady = 0;
                                                                }
                                                                while (true) {
                                                                    if (forkReady != 0) {
                                                                        switch (fork) {
                                                                            case 0:
                                                                                routeReset = 1;
                                                                                break;
                                                                            case 1:
                                                                                route = 13;
                                                                                routeReset = 0;
                                                                                break;
                                                                            default:
                                                                                forkReady = 0;
                                                                                continue;
                                                                        }
                                                                        break;
                                                                    }
                                                                    fork = 0;
                                                                    forkReady = 1;
                                                                }
                                                            } else {
                                                                // Odd roll: slotA becomes slotB + 0x4b, and both
                                                                // forks, 21 and 98, pick route 20.
                                                                int tick = slotB;
                                                                int tickMix = tick & 0x4b;
                                                                int tickCarry = tick | 0x4b;
                                                                int tickNext = ((tickMix | tickCarry) << 1) - (tickMix ^ tickCarry);
                                                                slotA = tickNext % 128;
                                                                int fork = 0;
                                                                int forkReady;
                                                                if (tickNext % 2 != 0) {
                                                                    forkReady = 0;
                                                                } else {
                                                                    fork = 21;
                                                                    forkReady = 1;
                                                                }
                                                                while (true) {
                                                                    if (forkReady != 0) {
                                                                        switch (fork) {
                                                                            case 21:
                                                                                route = 20;
                                                                                routeReset = 0;
                                                                                break;
                                                                            case 98:
                                                                                route = 20;
                                                                                routeReset = 0;
                                                                                break;
                                                                            default:
                                                                                forkReady = 0;
                                                                                continue;
                                                                        }
                                                                        break;
                                                                    }
                                                                    fork = 98;
                                                                    forkReady = 1;
                                                                }
                                                            }
                                                            while (true) {
                                                                if (routeReset != 0) {
                                                                    route = 13;
                                                                    routeReset = 0;
                                                                    continue;
                                                                }
                                                                // Route 13 makes the table test here. Route 20 exits
                                                                // the step loop, and the block after it repeats the
                                                                // same test.
                                                                switch (route) {
                                                                    case 13: {
                                                                        int source = 0;
                                                                        int sourceReset;
                                                                        // Here source 1 means the byte table and source 0
                                                                        // the short table, which is the reverse of the
                                                                        // numbering used later when characters are read.
                                                                        // Both forks of the non-null branch end with source
                                                                        // 1: fork 73 sets it and fork 88 reaches it through
                                                                        // the reset.
                                                                        if (byteTable != null) {
                                                                            int tick = slotB;
                                                                            int tickMix = tick & ~0x15 | ~tick & 0x15;
                                                                            int tickCarry = -((tick & 0x15) << 1);
                                                                            int tickNext = (-tickCarry ^ tickMix) + ((tickMix & -tickCarry) << 1);
                                                                            slotA = tickNext % 128;
                                                                            int fork = 0;
                                                                            int forkReady;
                                                                            if (tickNext % 2 != 0) {
                                                                                forkReady = 0;
                                                                            } else {
                                                                                fork = 88;
                                                                                forkReady = 1;
                                                                            }
                                                                            while (true) {
                                                                                if (forkReady != 0) {
                                                                                    switch (fork) {
                                                                                        case 73:
                                                                                            source = 1;
                                                                                            sourceReset = 0;
                                                                                            break;
                                                                                        case 88:
                                                                                            sourceReset = 1;
                                                                                            break;
                                                                                        default:
                                                                                            forkReady = 0;
                                                                                            continue;
                                                                                    }
                                                                                    break;
                                                                                }
                                                                                fork = 73;
                                                                                forkReady = 1;
                                                                            }
                                                                        } else {
                                                                            int tick = slotA;
                                                                            int tickMix = tick & ~0x51 | ~tick & 0x51;
                                                                            int tickCarry = (tick & 0x51) << 1;
                                                                            int tickNext = (tickMix ^ tickCarry) + ((tickMix & tickCarry) << 1);
                                                                            slotB = tickNext % 128;
                                                                            if (tickNext % 2 == 0) {
                                                                            }
                                                                            source = 0;
                                                                            sourceReset = 0;
                                                                        }
                                                                        while (true) {
                                                                            if (sourceReset != 0) {
                                                                                source = 1;
                                                                                sourceReset = 0;
                                                                                continue;
                                                                            }
                                                                            // Source 0 lands at the short read and source 1 at
                                                                            // the byte read, each by leaving the block that sits
                                                                            // just before that read.
                                                                            switch (source) {
                                                                                case 0:
                                                                                    break beforeShortRead;
                                                                                case 1:
                                                                                    break beforeByteRead;
                                                                                default:
                                                                                    sourceReset = 1;
                                                                                    continue;
                                                                            }
                                                                        }
                                                                    }
                                                                    case 20:
                                                                        break stepLoop;
                                                                    default:
                                                                        routeReset = 1;
                                                                        continue;
                                                                }
                                                            }
                                                        }
                                                        default:
                                                            stepReady = 0;
                                                            continue;
                                                    }
                                                }
                                                step = 1;
                                                stepReady = 1;
                                            }
                                        }
                                        // Byte-or-short choice, reached by gate 0 and by route 20.
                                        // A non-null byteTable sets step 1, which ends the loop
                                        // and falls into the byte read. A null one leaves
                                        // stepReady 0, so the loop sets step 0 and jumps to the
                                        // short read.
                                        int step = 0;
                                        int stepReady;
                                        if (byteTable != null) {
                                            // spinNext is slotA + 8 minus 1: or-ing with all ones
                                            // gives -1, doubled is -2, and subtracting ~spin adds
                                            // spin + 1.
                                            int spin = slotA + 9 - 1;
                                            int spinNext = ((spin | 0xffffffff) << 1) - ~spin;
                                            slotB = spinNext % 128;
                                            int choice = 0;
                                            int choiceReady;
                                            if (spinNext % 2 == 0) {
                                                choice = 0;
                                                choiceReady = 1;
                                            } else {
                                                choiceReady = 0;
                                            }
                                            while (true) {
                                                if (choiceReady != 0) {
                                                    switch (choice) {
                                                        case 0:
                                                            step = 1;
                                                            stepReady = 1;
                                                            break;
                                                        case 1:
                                                            step = 1;
                                                            stepReady = 1;
                                                            break;
                                                        default:
                                                            choiceReady = 0;
                                                            continue;
                                                    }
                                                    break;
                                                }
                                                choice = 1;
                                                choiceReady = 1;
                                            }
                                        } else {
                                            int spin = slotA;
                                            int spinNext = ((spin | 0xd) << 1) - (spin ^ 0xd);
                                            slotB = spinNext % 128;
                                            if (spinNext % 2 == 0) {
                                                stepReady = 0;
                                            } else {
                                                stepReady = 0;
                                            }
                                        }
                                        while (true) {
                                            if (stepReady != 0) {
                                                switch (step) {
                                                    case 0:
                                                        break beforeShortRead;
                                                    case 1:
                                                        break;
                                                    default:
                                                        stepReady = 0;
                                                        continue;
                                                }
                                                break;
                                            }
                                            step = 0;
                                            stepReady = 1;
                                        }
                                    }
                                    // Reads the stored length at index seedA + seedIndex, formed
                                    // as the xor plus twice the and. For example, seedA 100 and
                                    // seedIndex -97 give position 3. The int sum wraps silently on
                                    // overflow, and an index outside the array throws
                                    // ArrayIndexOutOfBoundsException.
                                    byte[] bytes = byteTable;
                                    int negSeed = -seedA;
                                    int seed = -negSeed;
                                    int indexMix = ~(seedIndex & seed) & (seed | seedIndex);
                                    int seedCopy = -negSeed;
                                    int invertedSeed = ~seedCopy;
                                    int indexCarry = (seedCopy & seedIndex) << 1;
                                    byte byteValue = bytes[(indexMix & indexCarry) + (indexMix | indexCarry)];
                                    int negKey = -mixKey;
                                    int keyValue = -negKey;
                                    // lengthCarry is twice the or of the entry and mixKey, and
                                    // lengthMix is minus their xor, so their combination is entry
                                    // + mixKey. The byte cast keeps the length in -128..127. An
                                    // entry of 10 gives length 36, while an entry of 110 gives
                                    // 136, which wraps to -120 and yields an empty string.
                                    int lengthCarry = (byteValue ^ keyValue | keyValue & byteValue) << 1;
                                    int keyCopy = -negKey;
                                    int lengthMix = -(~keyCopy & byteValue | keyCopy & ~byteValue);
                                    result = (byte) ((lengthCarry & lengthMix) + (lengthCarry | lengthMix));
                                    // Moves slotB to slotA + 59 (~x plus twice x is x - 1), then
                                    // jumps to the length test whatever the parity.
                                    int spin = slotA + 60;
                                    int spinNext = ~spin + ((spin & ~0) << 1);
                                    slotB = spinNext % 128;
                                    if (spinNext % 2 == 0) {
                                    }
                                    break beforeLengthCheck;
                                }
                                // Short-table variant of the length read, reached only when
                                // byteTable is null. keyComplement is ~mixKey, so negating it
                                // gives mixKey + 1, and the final minus one leaves entry + mixKey.
                                // The length is therefore (short)(entry + mixKey), in
                                // -32768..32767, read from the same position p.
                                short[] shorts = shortTable;
                                int negSeed = -seedA;
                                short shortValue = shorts[(-negSeed ^ seedIndex) + ((-negSeed & seedIndex) << 1)];
                                int keyValue = -(-mixKey);
                                int keyComplement = ~(keyValue & ~0) & (keyValue | 0xffffffff);
                                result = (short) ((-keyComplement ^ shortValue) + ((shortValue & -keyComplement) << 1) - 1);
                                int tick = slotB;
                                int tickMix = (tick ^ 0x35 | tick & 0x35) << 1;
                                int tickCarry = -(~(tick & 0x35) & (tick | 0x35));
                                int tickNext = (tickMix ^ tickCarry) + ((tickMix & tickCarry) << 1);
                                slotA = tickNext % 128;
                                // Even tickNext falls into the shared length test. Odd tickNext
                                // applies the same test inline, going on to decoding for a
                                // positive length and to the empty route otherwise.
                                int choice = 0;
                                int choiceReady;
                                if (tickNext % 2 != 0) {
                                    choiceReady = 0;
                                } else {
                                    choice = 0;
                                    choiceReady = 1;
                                }
                                while (true) {
                                    if (choiceReady != 0) {
                                        switch (choice) {
                                            case 0:
                                                break;
                                            case 1:
                                                if (result > 0) {
                                                    break beforePositive;
                                                }
                                                break beforeEmpty;
                                            default:
                                                choiceReady = 0;
                                                continue;
                                        }
                                        break;
                                    }
                                    choice = 1;
                                    choiceReady = 1;
                                }
                            }
                            // A zero or negative length, from either the key sum or a table entry,
                            // skips decoding. The empty route sets ready 0, the finish loop then
                            // picks finish 1, and the builder is returned empty.
                            if (result <= 0) {
                                break beforeEmpty;
                            }
                        }
                        // Positive length: both choices set finish 0 and ready 1, which makes the
                        // finish loop run the character decoder.
                        int spin = slotB;
                        int spinMix = (spin | 4) + (spin & 4);
                        int spinNext = ~spinMix + ((spinMix & ~0) << 1);
                        slotA = spinNext % 128;
                        int choice = 0;
                        int choiceReady;
                        if (spinNext % 2 != 0) {
                            choiceReady = 0;
                        } else {
                            choice = 73;
                            choiceReady = 1;
                        }
                        while (true) {
                            if (choiceReady != 0) {
                                switch (choice) {
                                    case 73:
                                        finish = 0;
                                        ready = 1;
                                        break;
                                    case 95:
                                        finish = 0;
                                        ready = 1;
                                        break;
                                    default:
                                        choiceReady = 0;
                                        continue;
                                }
                                break beforeDecode;
                            }
                            choice = 95;
                            choiceReady = 1;
                        }
                    }
                    // Empty route: slotB becomes slotA + 0x2f, and ready 0 makes the finish loop
                    // store finish 1 and return the still empty builder.
                    int spin = slotA;
                    int spinNext = (spin & 0x2f) + (spin | 0x2f);
                    slotB = spinNext % 128;
                    if (spinNext % 2 == 0) {
                        ready = 0;
                    } else {
                        ready = 0;
                    }
                }
                // Finish 0 decodes result characters; finish 1 returns at once. A positive result
                // always arrives here with finish 0.
                while (true) {
                    if (ready != 0) {
                        switch (finish) {
                            case 0: {
                                // Phase 0 or 1 is chosen from the parity of slotA + 99 and the
                                // counter step that follows it. Both phases compute the same
                                // start, so this choice does not change the output.
                                int phaseSeed = slotA + 100 - 1;
                                slotB = phaseSeed % 128;
                                int phase = 0;
                                int phaseReset;
                                if (phaseSeed % 2 != 0) {
                                    int tick = slotB;
                                    int tickNext = (tick & 0x3d) + (tick | 0x3d);
                                    slotA = tickNext % 128;
                                    int fork = 0;
                                    int forkReady;
                                    if (tickNext % 2 != 0) {
                                        fork = 30;
                                        forkReady = 1;
                                    } else {
                                        forkReady = 0;
                                    }
                                    while (true) {
                                        if (forkReady != 0) {
                                            switch (fork) {
                                                case 30:
                                                    phase = 0;
                                                    phaseReset = 0;
                                                    break;
                                                case 45:
                                                    phaseReset = 1;
                                                    break;
                                                default:
                                                    forkReady = 0;
                                                    continue;
                                            }
                                            break;
                                        }
                                        fork = 45;
                                        forkReady = 1;
                                    }
                                } else {
                                    int tick = slotA;
                                    int tickMix = ~(tick & 0x2f) & (tick | 0x2f);
                                    int tickCarry = -((tick & 0x2f) << 1);
                                    int tickNext = ((-tickCarry | tickMix) << 1) - (tickMix ^ -tickCarry);
                                    slotB = tickNext % 128;
                                    if (tickNext % 2 == 0) {
                                    }
                                    phase = 1;
                                    phaseReset = 0;
                                }
                                // index is the next table position to read, ch the previous
                                // character, and count the number of characters appended so far.
                                // loopState is the character loop's next action: 0 reads another
                                // character, 1 returns, and 2 compares count with result first.
                                int index;
                                char ch;
                                int count;
                                int loopState;
                                // Appends the first character and sets index. Whichever route
                                // runs, index becomes start + offset, where offset is 1 when flag
                                // is 1 and 0 otherwise, and the character is base + seedB.
                                firstChar: while (true) {
                                    if (phaseReset != 0) {
                                        phase = 0;
                                        phaseReset = 0;
                                        continue;
                                    }
                                    beforeLoopSetup: {
                                        int start;
                                        int offset;
                                        beforeAppend: {
                                            beforeOffsetOne: {
                                                seedCases: switch (phase) {
                                                    case 0: {
                                                        // start is p + result - 2. sumMix and sumCarry add
                                                        // seedIndex and result, shifted adds 0xfffffffe
                                                        // (which is -2), and seedA is added last. For p 3
                                                        // and length 5, start is 6.
                                                        int sumMix = (seedIndex | result) & ~(seedIndex & result);
                                                        int sumCarry = (seedIndex & result) << 1;
                                                        int sum = ((sumMix & sumCarry) << 1) + (sumMix ^ sumCarry);
                                                        int shifted = ((sum | 0xfffffffe) << 1) - (sum ^ 0xfffffffe);
                                                        int seedValue = seedA;
                                                        start = (shifted & seedValue) + (shifted | seedValue);
                                                        int route = 0;
                                                        int routeReset;
                                                        // With flag 1, both forks choose route 20 and offset
                                                        // 1. With flag 0, route 39 leaves the phase switch
                                                        // for the offset-0 block. Offset 1 skips the stored
                                                        // length: for p 3 and length 5, the four later
                                                        // characters come from positions 7, 6, 5 and 4; with
                                                        // offset 0 they come from 6, 5, 4 and 3.
                                                        if (flag != 0) {
                                                            // rollNext is slotA + 124 minus 1, stored in slotB.
                                                            // Fork 1 picks route 20 directly, and fork 0 gets
                                                            // there through routeReset.
                                                            int roll = slotA + 125 - 1;
                                                            int rollNext = ((roll | 0xffffffff) << 1) - ~roll;
                                                            slotB = rollNext % 128;
                                                            int fork = 0;
                                                            int forkReady;
                                                            if (rollNext % 2 == 0) {
                                                                fork = 1;
                                                                forkReady = 1;
                                                            } else {
                                                                forkReady = 0;
                                                            }
                                                            while (true) {
                                                                if (forkReady != 0) {
                                                                    switch (fork) {
                                                                        case 0:
                                                                            routeReset = 1;
                                                                            break;
                                                                        case 1:
                                                                            route = 20;
                                                                            routeReset = 0;
                                                                            break;
                                                                        default:
                                                                            forkReady = 0;
                                                                            continue;
                                                                    }
                                                                    break;
                                                                }
                                                                fork = 0;
                                                                forkReady = 1;
                                                            }
                                                        } else {
                                                            // tickMix is the xor and tickCarry minus twice the
                                                            // and, so their recombination is slotB + 0x13. Both
                                                            // forks, 10 and 52, give route 39.
                                                            int tick = slotB;
                                                            int tickMix = tick ^ 0x13;
                                                            int tickCarry = -((tick & 0x13) << 1);
                                                            int tickNext = (-tickCarry & tickMix) + (tickMix | -tickCarry);
                                                            slotA = tickNext % 128;
                                                            int fork = 0;
                                                            int forkReady;
                                                            if (tickNext % 2 != 0) {
                                                                forkReady = 0;
                                                            } else {
                                                                fork = 52;
                                                                forkReady = 1;
                                                            }
                                                            while (true) {
                                                                if (forkReady != 0) {
                                                                    switch (fork) {
                                                                        case 10:
                                                                            route = 39;
                                                                            routeReset = 0;
                                                                            break;
                                                                        case 52:
                                                                            route = 39;
                                                                            routeReset = 0;
                                                                            break;
                                                                        default:
                                                                            forkReady = 0;
                                                                            continue;
                                                                    }
                                                                    break;
                                                                }
                                                                fork = 10;
                                                                forkReady = 1;
                                                            }
                                                        }
                                                        while (true) {
                                                            if (routeReset != 0) {
                                                                route = 20;
                                                                routeReset = 0;
                                                                continue;
                                                            }
                                                            switch (route) {
                                                                // Route 20: path 51 either appends the first
                                                                // character here or defers to the shared append, and
                                                                // path 26 hands over to the offset-1 block. All
                                                                // three set offset 1 and index start + 1.
                                                                case 20: {
                                                                    int tick = slotA;
                                                                    int tickNext = (tick & 0x53) - ~(tick & 0x53 | tick ^ 0x53) - 1;
                                                                    slotB = tickNext % 128;
                                                                    int path = 0;
                                                                    int pathReset;
                                                                    if (tickNext % 2 == 0) {
                                                                        int spin = slotA;
                                                                        int spinNext = (spin & 0x69) + (spin | 0x69);
                                                                        slotB = spinNext % 128;
                                                                        int fork = 0;
                                                                        int forkReady;
                                                                        if (spinNext % 2 == 0) {
                                                                            forkReady = 0;
                                                                        } else {
                                                                            fork = 0;
                                                                            forkReady = 1;
                                                                        }
                                                                        while (true) {
                                                                            if (forkReady != 0) {
                                                                                switch (fork) {
                                                                                    case 0:
                                                                                        pathReset = 1;
                                                                                        break;
                                                                                    case 1:
                                                                                        path = 51;
                                                                                        pathReset = 0;
                                                                                        break;
                                                                                    default:
                                                                                        forkReady = 0;
                                                                                        continue;
                                                                                }
                                                                                break;
                                                                            }
                                                                            fork = 1;
                                                                            forkReady = 1;
                                                                        }
                                                                    } else {
                                                                        int spin = slotB;
                                                                        int spinNext = ((spin | 0x71) << 1) - (~(spin & 0x71) & (spin | 0x71));
                                                                        slotA = spinNext % 128;
                                                                        if (spinNext % 2 != 0) {
                                                                        }
                                                                        path = 26;
                                                                        pathReset = 0;
                                                                    }
                                                                    while (true) {
                                                                        if (pathReset != 0) {
                                                                            path = 51;
                                                                            pathReset = 0;
                                                                            continue;
                                                                        }
                                                                        switch (path) {
                                                                            case 26:
                                                                                break beforeOffsetOne;
                                                                            case 51: {
                                                                                offset = 1;
                                                                                int spin = slotB;
                                                                                int spinNext = ((spin | 0x1d) << 1) - (spin & ~0x1d | ~spin & 0x1d);
                                                                                slotA = spinNext % 128;
                                                                                int fork = 0;
                                                                                int forkReady;
                                                                                if (spinNext % 2 != 0) {
                                                                                    fork = 0;
                                                                                    forkReady = 1;
                                                                                } else {
                                                                                    forkReady = 0;
                                                                                }
                                                                                while (true) {
                                                                                    if (forkReady != 0) {
                                                                                        switch (fork) {
                                                                                            case 0: {
                                                                                                // index becomes start + 1, computed as twice the or
                                                                                                // minus the xor. ch is seedB + base by the sum
                                                                                                // identity. The char cast keeps only the low 16
                                                                                                // bits, so int overflow in the sum does not change
                                                                                                // the character. For seedB 10 and base 55, the first
                                                                                                // character is code 65.
                                                                                                index = ((start | 1) << 1) - (start ^ 1);
                                                                                                int negSeed = -seedB;
                                                                                                int charMix = -negSeed ^ base;
                                                                                                int seedCopy = -negSeed;
                                                                                                int invertedSeed = ~seedCopy;
                                                                                                int charCarry = -((seedCopy & base) << 1);
                                                                                                ch = (char) (((-charCarry | charMix) << 1) - (charMix ^ -charCarry));
                                                                                                builder.append(ch);
                                                                                                // count 1 records the first character. Leaving
                                                                                                // beforeLoopSetup skips the shared append, so the
                                                                                                // character is not added twice.
                                                                                                count = 1;
                                                                                                break beforeLoopSetup;
                                                                                            }
                                                                                            case 1:
                                                                                                break beforeAppend;
                                                                                            default:
                                                                                                forkReady = 0;
                                                                                                continue;
                                                                                        }
                                                                                    }
                                                                                    fork = 1;
                                                                                    forkReady = 1;
                                                                                }
                                                                            }
                                                                            default:
                                                                                pathReset = 1;
                                                                                continue;
                                                                        }
                                                                    }
                                                                }
                                                                case 39:
                                                                    break seedCases;
                                                                default:
                                                                    routeReset = 1;
                                                                    continue;
                                                            }
                                                        }
                                                    }
                                                    case 1: {
                                                        // Phase 1 reaches the same start, p + result - 2,
                                                        // with a different arrangement of the sum identity:
                                                        // the negated doubled and, and adding 0xfffffffe as
                                                        // -2.
                                                        int sumMix = (seedIndex | result) & ~(seedIndex & result);
                                                        int invertedLength = ~result;
                                                        int sumCarry = -((seedIndex & result) << 1);
                                                        int sum = ((-sumCarry | sumMix) << 1) - (sumMix ^ -sumCarry);
                                                        int shifted = ((sum ^ 0xfffffffe | sum & ~1) << 1) - ~-(sum ^ 0xfffffffe) - 1;
                                                        int seedValue = seedA;
                                                        start = (shifted ^ seedValue) + ((shifted & seedValue) << 1);
                                                        int route = 0;
                                                        int routeReady;
                                                        // Flag 1 ends in route 59 after the not-ready
                                                        // default, which leads to the offset-1 block. Flag 0
                                                        // takes route 47, which leaves the switch for the
                                                        // offset-0 block.
                                                        if (flag != 0) {
                                                            int tick = slotB;
                                                            int tickNext = (tick & 0x6d) + (tick ^ 0x6d | tick & 0x6d);
                                                            slotA = tickNext % 128;
                                                            if (tickNext % 2 != 0) {
                                                                routeReady = 0;
                                                            } else {
                                                                routeReady = 0;
                                                            }
                                                        } else {
                                                            int tick = slotA;
                                                            int tickMix = tick & 0x3d;
                                                            int tickCarry = tick & 0x3d | tick ^ 0x3d;
                                                            int tickNext = (tickMix ^ tickCarry) + ((tickMix & tickCarry) << 1);
                                                            slotB = tickNext % 128;
                                                            if (tickNext % 2 == 0) {
                                                            }
                                                            route = 47;
                                                            routeReady = 1;
                                                        }
                                                        while (true) {
                                                            if (routeReady != 0) {
                                                                switch (route) {
                                                                    case 47:
                                                                        break seedCases;
                                                                    case 59:
                                                                        break beforeOffsetOne;
                                                                    default:
                                                                        routeReady = 0;
                                                                        continue;
                                                                }
                                                            }
                                                            route = 59;
                                                            routeReady = 1;
                                                        }
                                                    }
                                                    default:
                                                        phaseReset = 1;
                                                        continue;
                                                }
                                                // Offset-0 block, used only when flag is 0. Fork 1
                                                // appends the first character itself, sets index to
                                                // start, and sets loopState 2 so the character loop
                                                // tests count against result. Fork 0 jumps to the
                                                // shared append with offset 0.
                                                offset = 0;
                                                int spin = slotA;
                                                int spinNext = ((spin | 1) << 1) - (spin ^ 1);
                                                slotB = spinNext % 128;
                                                int fork = 0;
                                                int forkReady;
                                                if (spinNext % 2 == 0) {
                                                    fork = 1;
                                                    forkReady = 1;
                                                } else {
                                                    forkReady = 0;
                                                }
                                                while (true) {
                                                    if (forkReady != 0) {
                                                        switch (fork) {
                                                            case 0:
                                                                break beforeAppend;
                                                            case 1: {
                                                                index = start + 0;
                                                                int negSeed = -seedB;
                                                                int seedValue = -negSeed;
                                                                int seedCopy = -negSeed;
                                                                ch = (char) (((base ^ seedValue | seedValue & base) << 1)
                                                                        - (~seedCopy & base | seedCopy & ~base));
                                                                builder.append(ch);
                                                                count = 1;
                                                                loopState = 2;
                                                                break firstChar;
                                                            }
                                                            default:
                                                                forkReady = 0;
                                                                continue;
                                                        }
                                                    }
                                                    fork = 0;
                                                    forkReady = 1;
                                                }
                                            }
                                            // Offset-1 block, entered from phase 1 or from path 26
                                            // when flag is 1. Each way out either appends the
                                            // first character here with index start + 1 or reaches
                                            // the shared append with offset 1, so the outcome
                                            // matches the other routes.
                                            offset = 1;
                                            int roll = slotB + 103;
                                            slotA = roll % 128;
                                            int way = 0;
                                            int wayReady;
                                            // roll is slotB + 103. An odd value starts with way 0
                                            // through the not-ready default, an even value with
                                            // way 1; the two ways differ only in the counter step.
                                            if (roll % 2 != 0) {
                                                wayReady = 0;
                                            } else {
                                                way = 1;
                                                wayReady = 1;
                                            }
                                            offsetOneLoop: while (true) {
                                                if (wayReady != 0) {
                                                    beforeOffsetOneExit: {
                                                        switch (way) {
                                                            case 0: {
                                                                int tick = slotB;
                                                                int tickNext = ((tick | 0x25) << 1) - (tick ^ 0x25);
                                                                slotA = tickNext % 128;
                                                                if (tickNext % 2 != 0) {
                                                                    break;
                                                                }
                                                                break beforeOffsetOneExit;
                                                            }
                                                            case 1: {
                                                                int tick = slotB;
                                                                // tickMix is slotB + 0x26, and adding 0xffffffff as
                                                                // -1 leaves slotB + 37.
                                                                int tickMix = ((tick | 0x26) << 1) - (tick ^ 0x26);
                                                                int tickNext = (tickMix & ~0) + (tickMix | 0xffffffff);
                                                                slotA = tickNext % 128;
                                                                if (tickNext % 2 != 0) {
                                                                    break;
                                                                }
                                                                break beforeOffsetOneExit;
                                                            }
                                                            default:
                                                                wayReady = 0;
                                                                continue;
                                                        }
                                                        int tick = slotB;
                                                        // slotA becomes slotB + 0x7c - 1. Odd values take
                                                        // fork 11, which appends here; even values take fork
                                                        // 66, which exits to the shared append.
                                                        int tickNext = (tick ^ 0x7c) + ((tick & 0x7c) << 1) + 0 - 1;
                                                        slotA = tickNext % 128;
                                                        int fork = 0;
                                                        int forkReady;
                                                        if (tickNext % 2 != 0) {
                                                            fork = 11;
                                                            forkReady = 1;
                                                        } else {
                                                            forkReady = 0;
                                                        }
                                                        while (true) {
                                                            if (forkReady != 0) {
                                                                switch (fork) {
                                                                    case 11: {
                                                                        // startMix is twice the or of start and 1, and
                                                                        // startCarry is minus their xor, so their sum is
                                                                        // start + 1, the offset-1 position.
                                                                        int startMix = (start ^ 1 | start & 1) << 1;
                                                                        int startCarry = -((start | 1) & ~(start & 1));
                                                                        index = (startMix & startCarry) + (startCarry | startMix);
                                                                        int seedValue = seedB;
                                                                        ch = (char) (((base ^ seedValue | base & seedValue) << 1)
                                                                                - (~(base & seedValue) & (seedValue | base)));
                                                                        builder.append(ch);
                                                                        count = 1;
                                                                        break beforeLoopSetup;
                                                                    }
                                                                    case 66:
                                                                        break offsetOneLoop;
                                                                    default:
                                                                        forkReady = 0;
                                                                        continue;
                                                                }
                                                            }
                                                            fork = 66;
                                                            forkReady = 1;
                                                        }
                                                    }
                                                    // slotB becomes slotA + 13, and the break ends
                                                    // offsetOneLoop so control reaches the shared append
                                                    // with offset 1.
                                                    int tick = slotA + 13;
                                                    slotB = tick % 128;
                                                    if (tick % 2 == 0) {
                                                    }
                                                    break;
                                                }
                                                way = 0;
                                                wayReady = 1;
                                            }
                                        }
                                        // Shared append for routes that have not yet added the
                                        // first character: index is start + offset and ch is base
                                        // + seedB.
                                        index = start + offset;
                                        int negSeed = -seedB;
                                        int seedValue = -negSeed;
                                        ch = (char) (((base ^ seedValue | seedValue & base) << 1) - ~-(-negSeed ^ base) - 1);
                                        builder.append(ch);
                                        count = 1;
                                    }
                                    // Decides the first loopState. One parity sets 2 so the loop
                                    // compares count with result; the other compares 1 with result
                                    // here. Either way, a one-character string returns at once and
                                    // a longer one starts reading.
                                    int tick = slotA;
                                    int tickMix = tick ^ 0x31;
                                    int tickCarry = -((tick & 0x31) << 1);
                                    int tickNext = (-tickCarry ^ tickMix) + ((tickMix & -tickCarry) << 1);
                                    slotB = tickNext % 128;
                                    int fork = 0;
                                    int forkReady;
                                    if (tickNext % 2 == 0) {
                                        forkReady = 0;
                                    } else {
                                        fork = 1;
                                        forkReady = 1;
                                    }
                                    while (true) {
                                        if (forkReady != 0) {
                                            switch (fork) {
                                                case 0:
                                                    if (1 < result) {
                                                        loopState = 0;
                                                        break;
                                                    }
                                                    loopState = 1;
                                                    break;
                                                case 1:
                                                    loopState = 2;
                                                    break;
                                                default:
                                                    forkReady = 0;
                                                    continue;
                                            }
                                            break;
                                        }
                                        fork = 0;
                                        forkReady = 1;
                                    }
                                    break;
                                }
                                // Character loop. Each turn either returns or appends one more
                                // character and increments count, until count reaches result. For
                                // result 5, four table reads follow the first character.
                                charLoop: while (true) {
                                    int action = 0;
                                    int actionReady;
                                    switch (loopState) {
                                        case 0: {
                                            // slotB becomes slotA + 0x75. actionReady is 0 on both
                                            // parities, so the action loop sets action 1 and reads
                                            // a character.
                                            int tick = slotA;
                                            int tickMix = ((tick | 0x76) << 1) - (tick ^ 0x76);
                                            int tickNext = ((tickMix | 0xffffffff) << 1) - ~tickMix;
                                            slotB = tickNext % 128;
                                            if (tickNext % 2 == 0) {
                                                actionReady = 0;
                                                break;
                                            }
                                            actionReady = 0;
                                            break;
                                        }
                                        case 1: {
                                            // loopState 1: slotB becomes slotA + 0x13, and both
                                            // forks set action 0, which returns the builder.
                                            int tick = slotA;
                                            int tickNext = (tick & 0x13) + (tick ^ 0x13 | tick & 0x13);
                                            slotB = tickNext % 128;
                                            int fork = 0;
                                            int forkReady;
                                            if (tickNext % 2 == 0) {
                                                forkReady = 0;
                                            } else {
                                                fork = 27;
                                                forkReady = 1;
                                            }
                                            while (true) {
                                                if (forkReady != 0) {
                                                    switch (fork) {
                                                        case 1:
                                                            action = 0;
                                                            actionReady = 1;
                                                            break;
                                                        case 27:
                                                            action = 0;
                                                            actionReady = 1;
                                                            break;
                                                        default:
                                                            forkReady = 0;
                                                            continue;
                                                    }
                                                    break;
                                                }
                                                fork = 1;
                                                forkReady = 1;
                                            }
                                            break;
                                        }
                                        default:
                                            // loopState 2 compares count with result: less means
                                            // read another character, otherwise return.
                                            if (count < result) {
                                                loopState = 0;
                                                continue;
                                            }
                                            loopState = 1;
                                            continue;
                                    }
                                    // Action 0 returns the builder and action 1 reads one
                                    // character. loopState 0 reaches action 1 through the
                                    // not-ready default.
                                    while (true) {
                                        if (actionReady != 0) {
                                            switch (action) {
                                                case 0:
                                                    return builder.toString();
                                                case 1: {
                                                    // Picks the table for character data; here source 0
                                                    // is byteTable and source 1 is shortTable. A
                                                    // non-null byteTable always yields source 0, through
                                                    // fork 56 directly or fork 24 via the reset.
                                                    int source = 0;
                                                    int sourceReset;
                                                    if (byteTable != null) {
                                                        int tick = slotA;
                                                        int tickNext = (tick ^ 0x3d) + ((tick & 0x3d) << 1);
                                                        slotB = tickNext % 128;
                                                        int fork = 0;
                                                        int forkReady;
                                                        if (tickNext % 2 == 0) {
                                                            forkReady = 0;
                                                        } else {
                                                            fork = 24;
                                                            forkReady = 1;
                                                        }
                                                        while (true) {
                                                            if (forkReady != 0) {
                                                                switch (fork) {
                                                                    case 24:
                                                                        sourceReset = 1;
                                                                        break;
                                                                    case 56:
                                                                        source = 0;
                                                                        sourceReset = 0;
                                                                        break;
                                                                    default:
                                                                        forkReady = 0;
                                                                        continue;
                                                                }
                                                                break;
                                                            }
                                                            fork = 56;
                                                            forkReady = 1;
                                                        }
                                                    } else {
                                                        // Null byteTable: slotA becomes slotB + 1, and both
                                                        // forks pick source 1, the short table.
                                                        int tick = slotB;
                                                        int tickNext = (~(tick & 1) & (tick | 1)) + ((tick & 1) << 1);
                                                        slotA = tickNext % 128;
                                                        int fork = 0;
                                                        int forkReady;
                                                        if (tickNext % 2 != 0) {
                                                            forkReady = 0;
                                                        } else {
                                                            fork = 1;
                                                            forkReady = 1;
                                                        }
                                                        while (true) {
                                                            if (forkReady != 0) {
                                                                switch (fork) {
                                                                    case 0:
                                                                        source = 1;
                                                                        sourceReset = 0;
                                                                        break;
                                                                    case 1:
                                                                        source = 1;
                                                                        sourceReset = 0;
                                                                        break;
                                                                    default:
                                                                        forkReady = 0;
                                                                        continue;
                                                                }
                                                                break;
                                                            }
                                                            fork = 0;
                                                            forkReady = 1;
                                                        }
                                                    }
                                                    while (true) {
                                                        if (sourceReset != 0) {
                                                            source = 0;
                                                            sourceReset = 0;
                                                            continue;
                                                        }
                                                        readChar: switch (source) {
                                                            case 0: {
                                                                // Reads byteTable at index and moves index one
                                                                // position down: indexMix is -2 and indexCarry is
                                                                // index + 1, so their sum is index - 1. Positions
                                                                // are consumed from high to low.
                                                                byte[] bytes = byteTable;
                                                                int position = index;
                                                                int indexMix = (~index | index & ~0) << 1;
                                                                int indexCarry = -(~(index & ~0) & (index | 0xffffffff));
                                                                index = ((indexMix | indexCarry) << 1) - (indexMix ^ indexCarry);
                                                                // Adds stride to the entry, since subtracting
                                                                // ~stride and then 1 equals adding stride. The byte
                                                                // cast wraps the sum into -128..127, so for example
                                                                // 120 plus 10 becomes -126.
                                                                byte byteValue = (byte) (bytes[position] - ~-(-stride) - 1);
                                                                // mask is byteValue ^ salt, assembled from the bits
                                                                // of byteValue outside salt and the bits of salt
                                                                // outside byteValue. Both values are sign-extended
                                                                // to int, so a negative byte or salt sets the upper
                                                                // bits of mask.
                                                                int invertedSalt = ~(salt & ~0) & (salt | 0xffffffff);
                                                                int saltCopy = ~invertedSalt;
                                                                int lowBits = byteValue & invertedSalt;
                                                                int invertedByte = ~(byteValue & ~0) & (byteValue | 0xffffffff);
                                                                int byteCopy = ~invertedByte;
                                                                int highBits = salt & invertedByte;
                                                                int mask = lowBits ^ highBits | lowBits & highBits;
                                                                // ch becomes ch + mask, computed as twice the or
                                                                // minus the xor, and the char cast keeps the low 16
                                                                // bits. Example: ch 65, entry 7, stride 3 and salt 2
                                                                // give byteValue 10, mask 8 and next character 73.
                                                                int charCarry = (ch ^ mask | ch & mask) << 1;
                                                                int charMix = ch ^ mask;
                                                                ch = (char) (((-charMix | charCarry) << 1) - (charCarry ^ -charMix));
                                                                int tick = slotA;
                                                                // slotB becomes slotA + 0x2f, then slotA becomes
                                                                // slotB + 59 to choose the pick.
                                                                int tickMix = tick & 0x2f;
                                                                int tickCarry = -(tick ^ 0x2f | tick & 0x2f);
                                                                int tickNext = (-tickCarry & tickMix) + (tickMix | -tickCarry);
                                                                slotB = tickNext % 128;
                                                                if (tickNext % 2 == 0) {
                                                                }
                                                                // Pick 0 appends and counts right here; pick 1
                                                                // leaves readChar for the shared append. Either way
                                                                // exactly one character is appended and count rises
                                                                // by one.
                                                                int roll = slotB + 59;
                                                                slotA = roll % 128;
                                                                int pick = 0;
                                                                int pickReset;
                                                                if (roll % 2 == 0) {
                                                                    int spin = slotA;
                                                                    // Even roll: spinNext is slotA + 0x6b, and fork 19
                                                                    // picks pick 1 directly while fork 71 reaches it
                                                                    // through the reset.
                                                                    int spinNext = (spin & 0x6b) - ~-(-(spin | 0x6b)) - 1;
                                                                    slotB = spinNext % 128;
                                                                    int fork = 0;
                                                                    int forkReady;
                                                                    if (spinNext % 2 == 0) {
                                                                        fork = 19;
                                                                        forkReady = 1;
                                                                    } else {
                                                                        forkReady = 0;
                                                                    }
                                                                    while (true) {
                                                                        if (forkReady != 0) {
                                                                            switch (fork) {
                                                                                case 19:
                                                                                    pick = 1;
                                                                                    pickReset = 0;
                                                                                    break;
                                                                                case 71:
                                                                                    pickReset = 1;
                                                                                    break;
                                                                                default:
                                                                                    forkReady = 0;
                                                                                    continue;
                                                                            }
                                                                            break;
                                                                        }
                                                                        fork = 71;
                                                                        forkReady = 1;
                                                                    }
                                                                } else {
                                                                    int spin = slotA;
                                                                    int spinNext = ((spin | 0x13) << 1) - (~(spin & 0x13) & (spin | 0x13));
                                                                    slotB = spinNext % 128;
                                                                    if (spinNext % 2 == 0) {
                                                                    }
                                                                    pick = 0;
                                                                    pickReset = 0;
                                                                }
                                                                while (true) {
                                                                    if (pickReset != 0) {
                                                                        pick = 1;
                                                                        pickReset = 0;
                                                                        continue;
                                                                    }
                                                                    switch (pick) {
                                                                        case 0: {
                                                                            builder.append(ch);
                                                                            // count rises by one in two steps: plus 7, then plus
                                                                            // 0xfffffffa, which is -6. Count 2 becomes 9 and
                                                                            // then 3.
                                                                            int countMix = ((count ^ 7 | count & 7) << 1)
                                                                                    - ~-(~count & 7 | count & ~7) - 1;
                                                                            count = ((countMix | 0xfffffffa) << 1)
                                                                                    - (countMix & 5 | ~countMix & ~5);
                                                                            // slotA becomes slotB + 35. Both forks lead to the
                                                                            // count test, directly or through loopState 2.
                                                                            int spin = slotB + 36 - 1;
                                                                            slotA = spin % 128;
                                                                            int fork = 0;
                                                                            int forkReady;
                                                                            if (spin % 2 != 0) {
                                                                                forkReady = 0;
                                                                            } else {
                                                                                fork = 27;
                                                                                forkReady = 1;
                                                                            }
                                                                            while (true) {
                                                                                if (forkReady != 0) {
                                                                                    switch (fork) {
                                                                                        case 27:
                                                                                            loopState = 2;
                                                                                            continue charLoop;
                                                                                        case 46:
                                                                                            if (count < result) {
                                                                                                loopState = 0;
                                                                                                continue charLoop;
                                                                                            }
                                                                                            loopState = 1;
                                                                                            continue charLoop;
                                                                                        default:
                                                                                            forkReady = 0;
                                                                                            continue;
                                                                                    }
                                                                                }
                                                                                fork = 46;
                                                                                forkReady = 1;
                                                                            }
                                                                        }
                                                                        case 1:
                                                                            break readChar;
                                                                        default:
                                                                            pickReset = 1;
                                                                            continue;
                                                                    }
                                                                }
                                                            }
                                                            // Short-table character read, used when byteTable is
                                                            // null. index drops by one, since ~x plus twice x is
                                                            // x - 1, and the entry plus stride is cut to a
                                                            // short.
                                                            case 1: {
                                                                short[] shorts = shortTable;
                                                                int position = index;
                                                                int indexMix = ((index & 0) << 1) + (index ^ 0);
                                                                index = ~indexMix + ((indexMix & ~0) << 1);
                                                                short shortValue = shorts[position];
                                                                int negStride = -stride;
                                                                int strideMix = -negStride ^ shortValue;
                                                                int strideCopy = -negStride;
                                                                int invertedStride = ~strideCopy;
                                                                int strideCarry = -((strideCopy & shortValue) << 1);
                                                                short shortValue2 = (short) ((-strideCarry ^ strideMix)
                                                                        + ((strideMix & -strideCarry) << 1));
                                                                // mask is shortValue2 ^ salt. The chain of
                                                                // complements and minus ones in the next step nets
                                                                // to ch + mask, so bytes and shorts follow the same
                                                                // rule apart from the cast width.
                                                                int invertedSalt = ~salt;
                                                                int saltCopy = ~invertedSalt;
                                                                int lowBits = shortValue2 & invertedSalt;
                                                                int invertedShort = shortValue2 & 0 | ~shortValue2 & ~0;
                                                                int shortCopy = ~invertedShort;
                                                                int highBits = salt & invertedShort;
                                                                int mask = lowBits & highBits | lowBits ^ highBits;
                                                                ch = (char) (ch - ~-(mask & 0 | ~mask & ~0) - 1 + 0 - 1);
                                                                int tick = slotB;
                                                                int tickMix = tick & 0x41;
                                                                int tickCarry = tick & 0x41 | tick ^ 0x41;
                                                                int tickNext = (tickMix ^ tickCarry) + ((tickMix & tickCarry) << 1);
                                                                slotA = tickNext % 128;
                                                                if (tickNext % 2 != 0) {
                                                                }
                                                                break;
                                                            }
                                                            default:
                                                                sourceReset = 1;
                                                                continue;
                                                        }
                                                        // Shared append after a byte read with pick 1 or
                                                        // after a short read. count + 1 comes from the and
                                                        // plus the or of count and 1.
                                                        builder.append(ch);
                                                        count = (count & 1) + (count | 1);
                                                        int tick = slotA;
                                                        int tickNext = (tick ^ 0x57) + ((tick & 0x57) << 1);
                                                        slotB = tickNext % 128;
                                                        int fork = 0;
                                                        int forkReady;
                                                        if (tickNext % 2 == 0) {
                                                            forkReady = 0;
                                                        } else {
                                                            fork = 42;
                                                            forkReady = 1;
                                                        }
                                                        // Fork 42 defers to loopState 2 and fork 56 tests
                                                        // count against result directly; both give the same
                                                        // next action.
                                                        while (true) {
                                                            if (forkReady != 0) {
                                                                switch (fork) {
                                                                    case 42:
                                                                        loopState = 2;
                                                                        continue charLoop;
                                                                    case 56:
                                                                        if (count < result) {
                                                                            loopState = 0;
                                                                            continue charLoop;
                                                                        }
                                                                        loopState = 1;
                                                                        continue charLoop;
                                                                    default:
                                                                        forkReady = 0;
                                                                        continue;
                                                                }
                                                            }
                                                            fork = 56;
                                                            forkReady = 1;
                                                        }
                                                    }
                                                }
                                                default:
                                                    actionReady = 0;
                                                    continue;
                                            }
                                        }
                                        action = 1;
                                        actionReady = 1;
                                    }
                                }
                            }
                            // Finish 1 returns the builder. Only the empty route sets it, so the
                            // string returned here is empty.
                            case 1:
                                break;
                            default:
                                ready = 0;
                                continue;
                        }
                        return builder.toString();
                    }
                    finish = 1;
                    ready = 1;
                }
            }
            // Reached only on a first turn with run 0, which happens for a key sum other than -1.
            // State 0 then selects the key-sum path on the next turn.
            state = 0;
            run = 1;
        }
    }

    /**
     * Fills the shared decoding values: the seedA and seedB offsets, byteTable and mixKey. It
     * leaves shortTable unassigned, so decodeString reads bytes. The static block calls it before
     * setting the counters. A further call from the package stores the same values again, and it
     * does not touch slotA or slotB.
     */
    static void initTables() {
        seedA = 2062050708;
        seedB = 663734543;
        byteTable = new byte[]{3, 18, 58, 34, 60, 66, 20, 34, 63, 63, 14, 18, 10, 44, 21, 7, 63, 63, 59, 21, 13, 57, 15, 62, 11, 64, 43, 13, 60, -21, -16, -116, -103, -92, -20, -48, -2, -55, -61, -10, -16, -52, -56, -73, -31, -45, -75, -48, -43, -63, -19, -11, 84, 79, -2, 97, 8, -15, 10, 8, 90, 23, 57, 62, 6, 57, 16, 67, -19, -101, -102, 114, -101, 100, -107};
        mixKey = 26;
    }

    /**
     * Decodes data with the charset name from decodeString, then parses the JSON into a
     * MailMessage with the Gson from TypeAdapters.createGson. Parser and charset failures are
     * mapped to exceptions. The message and five of its fields then go to
     * ThreadBoundSender.checkNotNull in a fixed order. The checks run only after parsing succeeds.
     */
    @Override
    public OobMessage deserialize(String text, byte[] data) throws ServerException {
        // context is decoded first and is passed to all six checks. intern returns the canonical
        // instance of the decoded string, so repeated calls share one object.
        String context = decodeString(-2062050708, -27, (byte) -107, -663734464, (short) 89).intern();
        MailMessage message;
        try {
            // The charset arguments here match those in serialize exactly, so both directions use
            // one charset and bytes written by serialize decode back to the same text.
            message = TypeAdapters.createGson().fromJson(new String(data, decodeString(-2062050679, -27, (byte) 35, -663734458, (short) 56).intern()), MailMessage.class);
        } catch (JsonParseException failure) {
            // Malformed JSON is rethrown as CodedException, carrying the parser's message and the
            // original exception as its cause.
            throw new CodedException(failure, failure.getMessage());
        } catch (UnsupportedEncodingException e) {
            // new String(byte[], String) throws this when the charset name is not supported; it is
            // rethrown as a ServerException with the same message.
            throw new ServerException(e, e.getMessage());
        }
        // Steps slotB to slotA + 0x63; the value has no effect on the message returned.
        int tick = slotA;
        int tickMix = tick & 0x63;
        int tickCarry = tick | 0x63;
        int tickNext = (tickMix & tickCarry) + (tickMix | tickCarry);
        slotB = tickNext % 128;
        if (tickNext % 2 == 0) {
        }
        // The message itself is checked first, then its locale, create time, subject, content type
        // and content, each with its own decoded label beside the shared context. Each getter runs
        // only after the checks before it have returned.
        ThreadBoundSender.checkNotNull(message, context);
        ThreadBoundSender.checkNotNull(message.getLocale(), context, decodeString(-2062050674, -27, (byte) -106, -663734435, (short) -97).intern());
        ThreadBoundSender.checkNotNull(message.getCreateTime(), context, decodeString(-2062050668, -27, (byte) -7, -663734444, (short) 53).intern());
        ThreadBoundSender.checkNotNull(message.getSubject(), context, decodeString(-2062050658, -27, (byte) -39, -663734428, (short) -45).intern());
        ThreadBoundSender.checkNotNull(message.getContentType(), context, decodeString(-2062050651, -27, (byte) -109, -663734444, (short) 92).intern());
        ThreadBoundSender.checkNotNull(message.getContent(), context, decodeString(-2062050640, -27, (byte) 30, -663734444, (short) 125).intern());
        // Returned as an OobMessage, so MailMessage must be assignable to that type.
        return message;
    }

    /**
     * Writes connection as JSON with the Gson from TypeAdapters.createGson and encodes the text
     * with the same decoded charset name that deserialize uses.
     */
    @Override
    public byte[] serialize(MessageInfo connection) throws ServerException {
        // Steps slotB to slotA + 0x59, computed as twice the or minus the xor; the returned bytes
        // do not depend on it.
        int tick = slotA;
        int tickNext = ((tick | 0x59) << 1) - (tick ^ 0x59);
        slotB = tickNext % 128;
        if (tickNext % 2 == 0) {
        }
        // Conversion uses the adapters configured by TypeAdapters.createGson, the same factory
        // deserialize uses.
        String text = TypeAdapters.createGson().toJson(connection);
        try {
            // String.getBytes(String) throws UnsupportedEncodingException for an unknown charset
            // name, and it is rethrown here as ServerException.
            return text.getBytes(decodeString(-2062050679, -27, (byte) 35, -663734458, (short) 56).intern());
        } catch (UnsupportedEncodingException ex) {
            throw new ServerException(ex, ex.getMessage());
        }
    }
}
