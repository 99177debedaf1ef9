/*
 * Decodes one section of a bit array and turns the single tag entry it holds into a retry delay.
 * apply runs the inherited decoding inside step 2 and reports any failure as code 1. It then
 * checks that the section's end position lands on the array size minus the trailing offset before
 * loadSection resolves the last entry against the bits. loadSection adds that entry's kind to
 * totalBits2, which fetchPosition reports. getDelay maps the initial entry's value onto
 * retryDelays.
 */
package util.codec;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import util.base32.Assertions;
import util.cipher.BlockCipher;
import util.codec4.BaseCoder;
import util.codec4.BitArray;
import util.codec4.TagReader;
import util.error2.CodedException;

class DelaySectionDecoder extends SectionDecoder {
	private static int[] keyTable2;
	private static final int[] retryDelays;
	/**
	 * The constructor adds only this entry to entries4, so it is the entry that loadSection fills
	 * and whose value getDelay reads.
	 */
	private TagReader.TagEntry initialEntry = new TagReader.TagEntry(-1, 2, decodeString(new int[]{-720997100, -1674629599, -1001407456, -302572890, 578703840, 1443290345, 994503727, 895799697, 1596198798, -1477460016, -398121241, 1380406901, -253992819, 1159779393}, 26).intern(), -1, DelaySectionDecoder.retryDelays);
	private int totalBits2 = 0;
	private ArrayList<TagReader.TagEntry> entries4 = new ArrayList<>();

	static {
		// keyTable2 must be set here, during class initialization, before the instance field
		// initializers call decodeString.
		initTable();
		retryDelays = new int[]{2, 10, 30, 60};
	}

	// Decodes an encrypted string: each pair of ints holds four chars, deciphered in place with a copy of the key table.
	private static String decodeString(int[] data, int length) {
		char[] block = new char[4];
		// Each int gives two chars, so 14 ints give 28 chars, which the return trims to the
		// requested 26.
		char[] out = new char[data.length << 1];
		// processBlock works on a copy, so any change it makes leaves keyTable2 intact for the
		// next call.
		int[] key = (int[]) keyTable2.clone();
		for (int pos = 0; pos < data.length; pos += 2) {
			block[0] = (char) (data[pos] >>> 16);
			block[1] = (char) data[pos];
			block[2] = (char) (data[pos + 1] >>> 16);
			block[3] = (char) data[pos + 1];
			BlockCipher.processBlock(block, key, false);
			out[pos << 1] = block[0];
			out[(pos << 1) + 1] = block[1];
			out[(pos << 1) + 2] = block[2];
			out[(pos << 1) + 3] = block[3];
		}
		return new String(out, 0, length);
	}

	public DelaySectionDecoder() {
		this.mode = 6;
		this.entries4.add(this.initialEntry);
	}

	private int findIndex(String name) {
		if (!name.equalsIgnoreCase(decodeString(new int[]{-720997100, -1674629599, -1001407456, -302572890, 578703840, 1443290345, 994503727, 895799697, 1596198798, -1477460016, -398121241, 1380406901, -253992819, 1159779393}, 26).intern())) {
			return -1;
		}
		return this.initialEntry.getValue();
	}

	private void loadSection(int value, BitArray bits) throws CodedException {
		ArrayList<TagReader.TagEntry> list = this.entries4;
		int size = this.entries4.size();
		// With one entry in the list this is initialEntry; it is read as a BaseCoder.Token so that
		// its code can be set and resolved.
		BaseCoder.Token token = list.get(size - 1);
		token.code = value;
		token.resolve(bits);
		this.totalBits2 += token.kind;
	}

	static void initTable() {
		keyTable2 = new int[]{-2062259164, 1516115774, 1765703062, 144566691, -1086607629, 396345355, 636470952, 2054484924, -1876699356, 854142150, -1362386332, -2106229652, -1758935577, -1686515975, 1106509161, -1222033090, -1956855360, -546442628};
	}

	@Override
	protected int fetchPosition() {
		return this.totalBits2;
	}

	@Override
	public void apply(BitArray bits, boolean flag) throws UnsupportedEncodingException, CodedException {
		this.enterStep(2);

		try {
			super.apply(bits, flag);
		} catch (CodedException e) {
			throw new CodedException(1, decodeString(new int[]{-96808475, 1503702802, -1234673780, 1190709990, 1183309896, 1836382620, 45050584, 1302254033, -1436359388, 561816897, 591932021, -2100414445, 1501305083, -379675144}, 25).intern());
		}

		this.exitStep(2);
		Assertions.assertCondition(false, this.getClass(), decodeString(new int[]{590505266, 546453118, -1234673780, 1190709990, 428226466, 1337990699}, 12).intern() + bits.toString());
		int position = this.readEntry() + super.fetchPosition();
		int expectedPosition = bits.getSize() - this.getOffset();

		// The section must end before the full size and exactly at the size minus the trailing offset.
		if (position != bits.getSize() && position == expectedPosition) {
			this.loadSection(position, bits);
			return;
		}

		throw new CodedException(1, "bits:" + bits.getSize() + " v6Pos:" + position + " expectedV6Pos:" + expectedPosition);
	}

	public int getDelay() throws CodedException {
		// The name passed here is the one findIndex compares against, so the lookup returns the
		// initial entry's value.
		int index = this.findIndex(decodeString(new int[]{-720997100, -1674629599, -1001407456, -302572890, 578703840, 1443290345, 994503727, 895799697, 1596198798, -1477460016, -398121241, 1380406901, -253992819, 1159779393}, 26).intern());
		// The bounds 0 to 3 match the four entries of retryDelays, so index 1 yields 10.
		if (index >= 0 && index <= 3) {
			return retryDelays[index];
		}
		throw new CodedException(1, decodeString(new int[]{-881048923, 176417924, -1069479008, -27839646, 482070802, 1326088921, -1272029278, 1141410944, -1675101576, -973189480, -455455781, -1316851505, -1925539980, -1990270796, -1215487838, -1197348727}, 32).intern());
	}
}
