/*
 * Holds card parameters with defaults set in the constructor. Setters check their input and store
 * copies of arrays, and getters hand out copies, so callers never share the stored arrays. Error
 * messages for rejected input are built by decodeText, which depends on xorKey being set by the
 * static initializer first.
 */
package util.card;

import app.auth.OcraOptions;

import util.codec.CodecUtils;

/**
 * Card parameters (MAC padding, CDOL, IPB, IAF, IAD and CID), each
 * starting from a predefined default value.
 */
public class CardData implements OcraOptions {
	/**
	 * Rejects a byte whose 0x20 bit is set while its 0x80 bit is clear: 0x20 masks to 32 and
	 * throws, while the default 0x80 and 0xA0 both pass. A negative byte stays negative after
	 * masking, so it never equals 32.
	 */
	protected static void validateByte(final byte data) {
    	if (((data & (byte) 0xa0) == 32)) {
    		throw new IllegalArgumentException(decodeText("", 167, 9, false, 49).intern());
    	}
	}
	
	/**
	 * Requires a non-null array of at most 252 bytes; an empty array passes.
	 */
	protected static void validateBytes(byte[] data) {
		CodecUtils.checkAllNotNull(new Object[] {data});
	    
		if (data.length > 252) {
	    	throw new IllegalArgumentException(decodeText("", 168, 17, false, 38).intern());
	    }
	}
	
	protected byte[] macPadding;
    protected byte[] cdol;
    protected byte[] ipb;
    protected byte iaf;
    protected byte[] iad;
    protected byte cid;
    
    private static final byte[] defaultMacPadding = new byte[] {
		(byte) 0x80, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
	};
    
    private static final byte[] defaultCdol = {}; 
    private static final byte[] defaultIpb = {0x00, 0x00, (byte) 0xff, (byte) 0xff, (byte) 0xff, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private static final byte[] defaultIad = {};
    
    /**
     * Offset subtracted from every char in decodeText; the static block sets it before any message
     * can be built.
     */
    private static int xorKey;
    
    static {
       initXorKey();
    }
    
    static void initXorKey() {
        xorKey = 82;
    }

    /**
     * Each instance starts from its own copies of the static defaults, so neither setters nor
     * callers can change the shared arrays. Both iaf and cid start at 0x80.
     */
    public CardData() {
		macPadding = defaultMacPadding.clone();
		cdol = defaultCdol.clone();
		ipb = defaultIpb.clone();
		iaf = (byte) 0x80;
		iad = defaultIad.clone();
		cid = (byte) 0x80;
	}
    
    @Override
    public void setCdol(byte[] cdol) {
		// The CDOL is the only array with a length limit; the other array setters only reject
		// null.
		CardData.validateBytes(cdol);
		this.cdol = cdol.clone();
	}

	@Override
	public void setCid(byte cid) {
		// Any byte value is accepted here, unlike setIaf.
		this.cid = cid;
	}

	@Override
	public void setIad(byte[] iad) {
		CodecUtils.checkAllNotNull(new Object[] {iad});
		this.iad = iad.clone();
	}

	@Override
	public void setIaf(byte iaf) {
		CardData.validateByte(iaf);
		this.iaf = iaf;
	}

	@Override
	public void setIpb(byte[] ipb) {
		CodecUtils.checkAllNotNull(new Object[] {ipb});
		this.ipb = ipb.clone();
	}

	@Override
	public void setMacPadding(byte[] macPadding) {
		CodecUtils.checkAllNotNull(new Object[] {macPadding});
		this.macPadding = macPadding.clone();
	}

	public byte[] getIad() {
        // Returning a copy means changing the returned array leaves the stored one untouched; the
        // other array getters do the same.
        return iad.clone();
    }
    
    public byte getIaf() {
        return iaf;
    }
    
    public byte[] getMacPadding() {
        return macPadding.clone();
    }
    
    public byte[] getIpb() {
        return ipb.clone();
    }
    
    public byte[] getCdol() {
        return cdol.clone();
    }
    
    public byte getCid() {
        return cid;
    }

    /**
     * Decodes an encoded string: each char is shifted by {@code key - xorKey},
     * the result is rotated left by {@code salt} positions (if positive) and
     * optionally reversed.
     */
    private static String decodeText(String seed, int key, int salt, boolean reverse, int length) {
       char[] source = seed == null ? null : seed.toCharArray();
       char[] result = new char[length];

       for (int i = 0; i < length; i++) {
          result[i] = (char) (key + source[i]);
          result[i] = (char) (result[i] - xorKey);
       }

       // Rotates left by salt: with length 5 and salt 2, chars 0 and 1 move to positions 3 and 4,
       // and the rest shift down two places.
       if (salt > 0) {
          char[] copy = new char[length];
          System.arraycopy(result, 0, copy, 0, length);
          System.arraycopy(copy, 0, result, length - salt, salt);
          System.arraycopy(copy, salt, result, 0, length - salt);
       }

       // Reversal runs after rotation, so the two steps apply in that fixed order.
       if (reverse) {
          char[] reversed = new char[length];
          for (int i = 0; i < length; i++) {
             reversed[i] = result[length - i - 1];
          }
          result = reversed;
       }

       return new String(result);
    }
}
