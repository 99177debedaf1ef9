/*
 * Keeps one process-wide Android application Context in a static field. setAppContext rejects a
 * null argument or null application context and stores the application context, while
 * getAppContext returns it or throws IllegalStateException when nothing has been stored yet. Every
 * exception message comes from decodeString, which depends on xorKey, so the static initializer
 * sets the key before any method can run.
 */
package app.auth;

import android.content.Context;
import util.crypto.XorCipher;

public class AppContextHolder {
	private static Object ___appContext;
	private static long xorKey;
	// Bookkeeping counters, only read and written inside this class
	private static int roundCounter;
	private static int stepCounter;

	static {
		initXorKey();
		roundCounter = 0;
		stepCounter = 1;
	}

	/**
	 * Reverses the string encoding. The chars go through XorCipher.transform with xorKey. Then
	 * each char from index 4 on is XORed with one of the first four chars (decoded[i % 4]) and
	 * with (i - 4) * xorKey cut to 16 bits, and those four leading chars are dropped. The counter
	 * updates never change the output.
	 */
	private static String decodeString(String encoded) {
		stepCounter = (roundCounter + 69) % 128;
		char[] variant1;
		if (encoded != null) {
			stepCounter = (roundCounter + 55) % 128;
			variant1 = encoded.toCharArray();
			stepCounter = (roundCounter + 49) % 128;
			int tracker = roundCounter + 53;
			stepCounter = tracker % 128;
			if (tracker % 2 == 0) {
				stepCounter = (roundCounter + 117) % 128;
			} else {
				roundCounter = (stepCounter + 53) % 128;
			}
		} else {
			stepCounter = (roundCounter + 87) % 128;
			variant1 = null;
		}

		char[] decoded = XorCipher.transform(xorKey, variant1);
		stepCounter = (roundCounter + 71) % 128;

		// The first four characters serve as the rolling key for the rest
		int iterVar = 4;
		while (iterVar < decoded.length) {
			roundCounter = (stepCounter + 53) % 128;
			int tracker = stepCounter + 15;
			roundCounter = tracker % 128;
			boolean evenRound = tracker % 2 == 0;
			if (evenRound) {
				stepCounter = (roundCounter + 85) % 128;
			} else {
				roundCounter = (stepCounter + 21) % 128;
			}

			char basePair0 = decoded[iterVar];
			char basePair1 = decoded[iterVar % 4];
			// Example: at index 4 the position term is (4 - 4) * xorKey = 0, so decoded[4] becomes
			// decoded[4] ^ decoded[0]. At index 5 it is XORed with decoded[1] and with the low 16
			// bits of xorKey.
			decoded[iterVar] = (char) (int) ((basePair0 ^ basePair1) ^ ((iterVar - 4) * xorKey));
			iterVar++;

			if (evenRound) {
				roundCounter = (stepCounter + 7) % 128;
			} else {
				stepCounter = (roundCounter + 85) % 128;
			}
		}

		stepCounter = (roundCounter + 89) % 128;
		return new String(decoded, 4, decoded.length - 4);
	}


	/**
	 * Gets the hosting app context object.
	 *
	 * @return the hosting app context object
	 */
	public static Context getAppContext() {
		stepCounter = (roundCounter + 57) % 128;

		if (___appContext != null) {
			stepCounter = (roundCounter + 57) % 128;
			return (Context) ___appContext;
		}

		roundCounter = (stepCounter + 123) % 128;
		throw new IllegalStateException(decodeString("").intern());
	}

	/**
	 * Sets the hosting app context object.
	 *
	 * @param ctx a context whose application context is stored
	 */
	public static void setAppContext(Context ctx) {
		roundCounter = (stepCounter + 55) % 128;

		if (ctx == null) {
			throw new IllegalArgumentException(decodeString("").intern());
		}

		stepCounter = (roundCounter + 17) % 128;

		// Only the application-wide context is kept, so a short-lived component passed in, such as
		// an Activity, is not held alive by the static field.
		Context app = ctx.getApplicationContext();

		if (app == null) {
			throw new IllegalArgumentException(decodeString("").intern());
		}

		roundCounter = (stepCounter + 5) % 128;

		// Store the application context
		___appContext = app;
	}

	static void initXorKey() {
		xorKey = 2177709783321512729L;
	}
}
