package util.codec;

import util.codec4.TagReader;
import util.error2.CodedException;

/** Base of the decoders whose section follows TagReader's: holds its bits back while the earlier sections are read. */
abstract class SectionDecoder extends TagReader {

	/** Reserves the section's trailing bits before the earlier sections check where they end. */
	protected void enterStep(final int bits) {
		this.checkCode(bits);
	}

	/** Checks that the section's bits are still held back after the earlier sections were read. */
	protected void exitStep(final int bits) throws CodedException {
		if (this.getOffset() < bits) {
			throw new CodedException(1, "offset:" + this.getOffset() + " section:" + bits);
		}
	}

	/** Bit position where the entries of the section before this one start. */
	protected int readEntry() {
		return this.getLength();
	}
}
