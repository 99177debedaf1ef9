/*
 * Builds a Policy from a policy string by reading each setting from a PolicyParser into a
 * PinSettings object. Any failure is reported through Assertions.assertCondition, and null is
 * returned instead. The texts of those reports are held as int arrays and turned back into strings
 * by decodeString, using the shared key table. The static initializer fills that table, so it is
 * set before any method here can run.
 */
package util.codec4;

import static app.auth.Policy.Field.*;

import app.auth.Policy;
import util.base32.Assertions;
import util.cipher.BlockCipher;
import util.error2.CodedException;
import util.pin.PinSettings;

public class PolicyParser2 {

    /**
     * Filled once by initKeyTable; decodeString only clones it and never writes to it.
     */
    private static int[] keyTable;

	public PolicyParser2() {
		super();
	}

	static {
		initKeyTable();
	}

	/**
	 * Each int packs two 16-bit chars, high half first. So the result has twice as many chars as
	 * there are ints, and declaredSize drops the trailing padding: six ints give 12 chars, and a
	 * size of 11 keeps the first 11. The input length must be even, because each pass reads
	 * input[i + 1].
	 */
	private static String decodeString(final int[] input, final int declaredSize) {
		final char[] buff = new char[4];
		final char[] result = new char[input.length << 1];

		// The cipher works on its own copy of the key table
		final int[] keys = keyTable.clone();

		int i = 0;

		// Every pair of ints carries four chars, decrypted together as one block
		while (i < input.length) {
			buff[0] = (char) (input[i] >>> 16);
			buff[1] = (char) (input[i]);
			buff[2] = (char) (input[i + 1] >>> 16);
			buff[3] = (char) (input[i + 1]);

			BlockCipher.processBlock(buff, keys, false);

			// The ints at i and i + 1 fill chars 2i to 2i+3, so i << 1 maps an int index to a char
			// index.
			result[i << 1] = buff[0];
			result[(i << 1) + 1] = buff[1];
			result[(i << 1) + 2] = buff[2];
			result[(i << 1) + 3] = buff[3];

			i += 2;
		}

		// declaredSize must be no more than twice the input length.
		return new String(result, 0, declaredSize);
	}

	static void initKeyTable() {
        keyTable = new int[]{
            -137592905,
             1252784954,
            -1791139529,
             -428315779,
              783474380,
            -2082721378,
              340618593,
             2074729243,
            -1359732143,
             1914343233,
             1922801343,
             1279281119,
             -446133125,
             -899484632,
            -2087860864,
             -733229559,
             -759554166,
             -288359690
        };
	}

	/**
	 * This catch handles failures from the PolicyParser constructor and from creating PinSettings.
	 * Failures while copying fields are caught inside buildPolicy, which also returns null.
	 */
	public static Policy parse(final String policy) {
		try {
            return buildPolicy(new PolicyParser(policy));
		} catch (final Exception pe) {
			Assertions.assertCondition(true, decodeString(new int[] { -98428938, 1794125928,
					2002632781, 300767254,
					-1690165117,
					-591028816 }, 11).intern(), decodeString(new int[] { -1909931100, 335359912,
							691369354, -1432228306, 1662398186, -899731258 }, 11).intern() + pe.toString());
			return null;
		}
	}

	/**
	 * Copies one parser value per Policy field. If any getter or setValue throws, the copy stops
	 * and null is returned, so a half-filled PinSettings is never handed out.
	 */
	private static Policy buildPolicy(final PolicyParser parser) {
		final PinSettings rv = new PinSettings();

		try {
			rv.setValue(ATTACK_DELAY, parser.getLimit());
			rv.setValue(CHALLENGE_LEN, parser.getDepth());
			rv.setValue(MAX_ATTACKS, parser.getWidth());
			rv.setValue(MODE, parser.getStatus());
			rv.setValue(OTP_PROTECTIVE_SUSPEND, parser.getRank());
			rv.setValue(PIN_LEN, parser.readCount());

			// Boolean settings are stored as 1 (true) or 0 (false)
			rv.setValue(PIN_USE_CHANGES, parser.isActive() ? 1 : 0);
			rv.setValue(PASS_CODE_LEN, parser.getMinLevel());
			rv.setValue(SECURE_MODE, parser.hasNext() ? 1 : 0);
			rv.setValue(TOTP_TIME_INTERVAL, parser.getTotpTimeInterval());
			rv.setValue(POLICY_LEVEL, parser.getMaxLevel());
			rv.setValue(TRANSACTION_SIGN, parser.isBlocked() ? 1 : 0);
			rv.setValue(TRIVIAL_PIN_ALLOWED, parser.isAllowed() ? 1 : 0);
			rv.setValue(NUMERIC_ONLY_PIN_ALLOWED, parser.isNumericOnlyPinAllowed() ? 1 : 0);
			rv.setValue(PIN_VERIFICATION_ACTIVE, parser.isPinVerificationActive() ? 1 : 0);

			rv.setValue(PIN_CACHING, parser.getCount());
			rv.setValue(OTP_COMPLEXITY, parser.getDefault());
                }

                catch (final CodedException ce) {
                    // For a CodedException, only its code is appended, not the full exception
                    // text. This catch has to come before the general Exception catch to compile.
                    Assertions.assertCondition(true, decodeString(new int[] { -98428938,
					1794125928,
					2002632781,
					300767254, -1690165117,
					-591028816 }, 11).intern(),
                        decodeString(new int[] { -1909931100,
                                335359912,
                                691369354,
                                -1432228306, 1662398186,
                                -899731258 }, 11).intern() + ce.getCode());
                    return null;
                } catch (final Exception e) {
                    Assertions.assertCondition(true, decodeString(new int[] { -98428938,
	                1794125928,
	                2002632781,
	                300767254,
	                -1690165117,
	                -591028816 }, 11).intern(),
                    decodeString(new int[] { -1909931100,
                                335359912,
                                691369354,
                                -1432228306, 1662398186,
                                -899731258 }, 11).intern() + e.toString());
                    return null;
                }
                // This is reached only when every field was set.
                return rv;
            }

}
