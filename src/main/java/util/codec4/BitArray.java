package util.codec4;

import java.util.BitSet;
import util.error2.CodedException;

/** Growable array of bits; ints are written and read most significant bit first. */
public class BitArray {
	private final BitSet bits = new BitSet();
	private int size;

	public int getSize() {
		return this.size;
	}

	public void append(final BitArray other) {
		for (int i = 0; i < other.size; ++i) {
			this.bits.set(this.size++, other.bits.get(i));
		}
	}

	public void writeInt(final int value, final int width) {
		for (int i = width - 1; i >= 0; --i) {
			this.bits.set(this.size++, ((value >>> i) & 1) != 0);
		}
	}

	public int readInt(final int position, final int width) throws CodedException {
		if (position < 0 || width < 0 || position + width > this.size) {
			throw new CodedException(1, "bits " + position + "+" + width + " of " + this.size);
		}
		int value = 0;
		for (int i = position; i < position + width; ++i) {
			value = (value << 1) | (this.bits.get(i) ? 1 : 0);
		}
		return value;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(this.size);
		for (int i = 0; i < this.size; ++i) {
			sb.append(this.bits.get(i) ? '1' : '0');
		}
		return sb.toString();
	}
}
