package util.codec4;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import util.error2.CodedException;

/** First decoder of the policy bit layout: its fields lie from bit 0 on, each subclass reads a section after them. */
class BlockDecoder extends BaseCoder {
	protected int mode;
	protected final ArrayList<Token> fields = new ArrayList<Token>();

	protected int readToken(final Token token) {
		return token.getValue();
	}

	protected Token findToken(final String label) throws CodedException {
		for (final Token token : this.fields) {
			if (token.getLabel().equalsIgnoreCase(label)) {
				return token;
			}
		}
		throw new CodedException(2, label);
	}

	public void initialize() {
		for (final Token token : this.fields) {
			token.dump();
		}
	}

	@Override
	protected int fetchPosition() {
		int bits = 0;
		for (final Token token : this.fields) {
			bits += token.kind;
		}
		return bits;
	}

	@Override
	protected void seek(final int n) throws CodedException {
		this.position = n;
	}

	@Override
	public void apply(final BitArray input, final boolean flag) throws UnsupportedEncodingException, CodedException {
		int at = 0;
		for (final Token token : this.fields) {
			token.code = at;
			token.resolve(input);
			at += token.kind;
		}
	}

	@Override
	public int lookupIndex(final String label) {
		try {
			return this.readToken(this.findToken(label));
		} catch (final CodedException e) {
			return -1;
		}
	}

	@Override
	public BitArray transform(final BitArray input) throws CodedException {
		final BitArray out = new BitArray();
		out.append(input);
		for (final Token token : this.fields) {
			out.writeInt(this.readToken(token), token.kind);
		}
		return out;
	}
}
