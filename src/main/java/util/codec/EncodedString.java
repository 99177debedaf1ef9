package util.codec;

import java.io.UnsupportedEncodingException;

import app.auth.FormattedRuntimeException;
import app.auth.SecureText;

/**
 * Sensitive text kept as bytes in an associated character set.
 * Appending only accepts EncodedStrings that, like this one, use the default character set.
 */
public class EncodedString extends SecureBytes implements SecureText {
	
	/**
	 * Creates an empty EncodedString.  This method should not be used
	 * unless you know how to properly set the data and its string length.
	 */
	protected EncodedString() {
		super();
	}
	
	/**
	 * Creates an EncodedString using the default character set.
	 * @param s string to copy
	 */
	public EncodedString(String s) {
		this(s, decode(new int[]{}, null, true).intern());
	}
	
	/**
	 * Creates an EncodedString with a specified character set.
	 * @param s string to copy
	 * @param charset name of supported charset - other arguments are dependent on this being correct
	 */
	public EncodedString(String s, String charset) {
		CodecUtils.checkAllNotNull(s);
		CodecUtils.checkAllNotNull(charset);
		this.charset = charset;
		length = s.length();
		try {
			data = s.getBytes(charset);
		} catch(UnsupportedEncodingException e) {
			throw new FormattedRuntimeException(e, decode(new int[]{}, "", true).intern());
		}
	}
	
	/**
	 * Creates an EncodedString from already encoded bytes.
	 * @param bytes encoded contents
	 * @param charset character set of the bytes
	 * @param copy passed on to {@link SecureBytes}
	 */
	public EncodedString(byte[] bytes, String charset, boolean copy) {
		super(bytes, copy);
		this.charset = charset;
		length = bytes.length;
	}
	
	/**
	 * Creates an EncodedString from already encoded bytes in the default character set.
	 * @param bytes encoded contents
	 * @param copy passed on to {@link SecureBytes}
	 */
	public EncodedString(byte[] bytes, boolean copy) {
		this(bytes, decode(new int[]{}, null, true).intern(), copy);
	}
	
	private static char[] charTable;
	
	static {
		initCharTable();
	}
	
	static void initCharTable() {
		charTable = new char[]{};
	}
	
	/**
	 * Rebuilds a string from a slice of the character table: args holds the start, the length,
	 * an offset subtracted from every char and a rotation.
	 */
	private static String decode(int[] args, String m, boolean quiet) {
		Object ret = m;
		if (m != null) {
			try {
				ret = m.getBytes("");
			} catch(UnsupportedEncodingException e) {
				throw rethrow(e);
			}
		}
		byte[] bytes = (byte[]) ret;
		int start = args[0];
		int length = args[1];
		int pad = args[2];
		int getRidOf = args[3];
		char[] table = charTable;
		char[] c1 = new char[length];
		System.arraycopy(table, start, c1, 0, length);
		
		if (bytes != null) {
			char[] c2 = new char[length];
			char previous = 0;
			for (int b = 0; b < length; b++) {
				if (bytes[b] == 1) {
					c2[b] = (char) (((c1[b] << 1) + 1) - previous);
				} else {
					c2[b] = (char) ((c1[b] << 1) - previous);
				}
				previous = c2[b];
			}
			c1 = c2;
		}
		
		if (getRidOf > 0) {
			char[] c2 = new char[length];
			System.arraycopy(c1, 0, c2, 0, length);
			System.arraycopy(c2, 0, c1, length - getRidOf, getRidOf);
			System.arraycopy(c2, getRidOf, c1, 0, length - getRidOf);
		}
		
		if (quiet) {
			char[] c2 = new char[length];
			for (int b = 0; b < length; b++) {
				c2[b] = c1[length - b - 1];
			}
			c1 = c2;
		}
		
		if (pad > 0) {
			for (int b = 0; b < length; b++) {
				c1[b] = (char) (c1[b] - pad);
			}
		}

		return new String(c1);
	}
	
	protected String charset = decode(new int[]{}, null, true).intern();
	protected int length = -1;

	/** {@inheritDoc} <br/><b>Note: </b>both EncodedStrings must use the default character encoding to be combined. */
	@Override
	public SecureText append(SecureText s) {
	    CodecUtils.checkAllNotNull(s);
		EncodedString o = (EncodedString)s;
		
		if(!(charset.equals(decode(new int[]{}, null, true).intern())))
			throw new IllegalArgumentException(decode(new int[]{}, "", true).intern());
		
		if (!(o.charset.equals(decode(new int[]{}, null, true).intern())))
			throw new IllegalArgumentException(decode(new int[]{}, "", true).intern());
	    
		byte[] d1 = toByteArray();
		byte[] d2 = o.toByteArray();
		try {
			int totalBytes = d1.length + d2.length;
			byte[] d3 = new byte[totalBytes];
			System.arraycopy(d1, 0, d3, 0, d1.length);
			System.arraycopy(d2, 0, d3, d1.length, d2.length);
			
			CodecUtils.wipe(data);
			data = d3;
			length+=o.length;
		} finally {
			CodecUtils.wipeAll(d1, d2);
		}
		return this;
	}

	/** {@inheritDoc} */
	@Override
	public SecureText clone() {
		EncodedString s = new EncodedString();
		s.data = toByteArray();
		s.length = length;
		s.charset = charset;
		return s;
	}

	/** {@inheritDoc} */
	@Override
	public int stringLength() {
		return length;
	}
	
	/**
	 * Returns the complete contents of this object as a String.
	 */
	@Override
	public String toString() {
		byte[] bytes = null;
		try {
			bytes = toByteArray();
			return new String(bytes,charset);
		} catch (UnsupportedEncodingException e) {
			throw new FormattedRuntimeException(e, decode(new int[]{}, "", true).intern());
		} finally {
			CodecUtils.wipe(bytes);
		}
	}

	/**
	 * Get the character set.
	 * @return the character set
	 */
	public String getCharset() {
		return charset;
	}

	/**
	 * Set the character set.
	 * @param charset a supported character set
	 */
	public void setCharset(String charset) {
		this.charset = charset;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
