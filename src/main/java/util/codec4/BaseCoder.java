/*
 * Defines an abstract coder that tracks a position and leaves seeking, applying, index lookup and
 * transforming of BitArray data to subclasses. Its inner Token pairs a code and kind with a label,
 * a length and an index-to-value table built from an int array. resolve reads the token's value
 * from a BitArray using code and kind, then requires that value to be a table key. Missing entries
 * raise CodedException with code 2.
 */
package util.codec4;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import util.base32.Assertions;
import util.error2.CodedException;
import util.shuffle.ArrayShuffler;

public abstract class BaseCoder {
	protected int position;

	BaseCoder() {
		super();
		// -1 marks that no position is set; getPosition returns the field unchanged until a
		// subclass assigns it.
		position = -1;
	}

	public int getPosition() {
		return this.position;
	}

	protected abstract int fetchPosition();

	protected abstract void seek(final int n) throws CodedException;

	public abstract void apply(final BitArray p0, final boolean p1) throws UnsupportedEncodingException, CodedException;

	public abstract int lookupIndex(final String p0);

	public abstract BitArray transform(final BitArray p0) throws CodedException;

	public class Token {
		private int value = -1;
		private int length = -1;
		protected String label;
		public int code;
		public int kind;
		protected Hashtable<Integer, Integer> indexMap;
		private static char key;
		private static int mixA;
		private static long mask;

		/**
		 * Array slot i becomes key i, so {5, 9} gives 0→5 and 1→9; a null array leaves the table
		 * empty. value stays -1 until setValue or resolve.
		 */
		public Token(final int cd, final int kd, final String lbl, final int ln, final int[] i2ms) {
			this.code = cd;
			this.kind = kd;
			this.label = lbl;
			this.length = ln;
			this.indexMap = new Hashtable<Integer, Integer>();
			if (i2ms != null) {
				for (int i = 0; i < i2ms.length; ++i) {
					this.indexMap.put(i, i2ms[i]);
				}
			}
		}

		public String getLabel() {
			return this.label;
		}

		static {
			initStatics();
		}

		void dump() {
			// cond is always false, and the message joins label, code, kind and value with no
			// separators.
			boolean cond = false;
			final Class<?> clz = this.getClass();
			String msg = this.label;
			msg = msg + "" + this.getCode();
			msg = msg + "" + this.kind;
			msg = msg + "" + this.value;
			Assertions.assertCondition(cond, clz, msg);
		}

		public void setValue(final int newValue) {
			this.value = newValue;
		}

		public void resolve(final BitArray set) throws CodedException {
			// value is stored before the check, so it keeps the read number even when requireKey
			// throws.
			this.value = set.readInt(this.code, this.kind);
			this.requireKey(this.value, false);
		}

		public int getValue() {
			return this.value;
		}

		public int getCode() {
			return this.code;
		}

		protected int lookup(final int index) {
			// Unboxing fails for an absent index, so confirm it first with requireKey(index,
			// false).
			final Integer obj = this.indexMap.get(index);
			return obj;
		}

		public int getLength() {
			return this.length;
		}

		public void requireKey(final int index, final boolean isEOS) throws CodedException {
			// With table {0→5}, requireKey(5, true) passes, but requireKey(5, false) throws.
			if (isEOS) {
				// checks the stored values, not the keys
				if (!this.indexMap.contains(index)) {
					throw new CodedException(2,
							decryptString('\u37d0', "", "\0\0\0\0", "", -541802175).intern() + index
									+ decryptString('\0', "", "\0\0\0\0", "", -1522801129).intern() + this.label);
				}
			} else if (!this.indexMap.containsKey(index)) {
				throw new CodedException(2,
						decryptString('\0', "", "\0\0\0\0", "", 0).intern() + this.label);
			}
		}

		/**
		 * Runs once from the static initializer, before any decryptString call reads these fields.
		 */
		static void initStatics() {
			key = '\ua88e';
			mask = 0L;
			mixA = 0;
		}

		// Decodes an obfuscated string constant.
		private static String decryptString(char seed, String data, String mixSource, String keySource, int offset) {
			char[] keyChars = keySource != null ? keySource.toCharArray() : null;
			char[] mixChars = mixSource != null ? mixSource.toCharArray() : null;
			char[] dataChars = data != null ? data.toCharArray() : null;
			char[] keyBuf = keyChars.clone();
			char[] mixBuf = mixChars.clone();
			// The seed alters the first key char and the offset the third mix char, so each call
			// starts from its own buffers.
			keyBuf[0] = (char) (keyBuf[0] ^ seed);
			mixBuf[2] = (char) (mixBuf[2] + (char) offset);
			int count = dataChars.length;
			char[] out = new char[count];
			for (int i = 0; i < count; i++) {
				ArrayShuffler.shuffle(keyBuf, mixBuf, i);
				// After the shuffle for step i, key slot (i+3)%4 is used, so i=0 reads slot 3 and
				// i=1 reads slot 0.
				out[i] = (char) (int) (dataChars[i] ^ keyBuf[(i + 3) % 4] ^ mask ^ mixA ^ key);
			}
			return new String(out);
		}
	}
}
