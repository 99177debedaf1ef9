/*
 * Holds the keys for one provisioning protocol version and checks their count and lengths when the
 * bundle is built. Two-key bundles accept versions 1 and 2. Three-key bundles accept only the V3
 * protocol version. The keys are exposed through getters, erased by wipe, and the whole bundle is
 * handed to a RequestExecutor when a message source is requested. Exception messages come from the
 * private decode routine, which reads the static table and grid size set up by initKeyTable.
 */
package util.crypto5;

import app.auth.BinaryData;
import app.auth.ProtocolConstants;
import util.cipher.CharCipher;

public class KeyBundle extends ProvisioningSourceFactory {
    /**
     * Lookup table indexed by the grid cells that decode computes; keyFill is the grid size passed
     * to every CharCipher call.
     */
    private static char[] keyTable = null;
    private static char keyFill = (char)0;

    static {
        // Runs once at class load, so the table and grid size are set before any constructor can
        // call decode.
        initKeyTable();
    }

    /**
     * Assigned only after every check in a constructor passes; wipe resets it to the V1 version
     * value rather than zero.
     */
    private int version;
    
    private BinaryData keyOne;
    
    private BinaryData keyTwo;

    private BinaryData keyThree;
    
    public KeyBundle(int version, BinaryData keyOne, BinaryData keyTwo) {
        // Java requires this call first, so the superclass receives the version before this class
        // has checked it.
        super(version);

        if (null == keyOne || null == keyTwo) {
            throw new IllegalArgumentException(decode("", 25, (byte) 49).intern());
        }
        
        switch (version) {
        	case 0x01:
        	case 0x02:
	            // Versions 1 and 2 require both keys to be exactly 24 in length.
	            if (24 != keyOne.length()) {
	                throw new IllegalArgumentException(decode("", 26, (byte) 80).intern());
	            }
	            
	            if (24 != keyTwo.length()) {
	                throw new IllegalArgumentException(decode("", 36, (byte) 3).intern());
	            }
	            
	            this.version = version;
	            this.keyOne = keyOne;
	            // The second argument is stored in the third slot, so getKeyTwo returns null for
	            // two-key bundles.
	            this.keyTwo = null;
	            this.keyThree = keyTwo;
	            
	        	break;
        	default:
        		throw new IllegalArgumentException(decode("", 29, (byte) 80).intern());
        }
    }
    
    static void initKeyTable() {
        keyFill = (char)5;
        keyTable = new char[]{};
    }
    
    /**
     * 3-key bundle constructor.
     * 
     * @param version
     * @param keyOne
     * @param keyTwo
     * @param keyThree
     */
    public KeyBundle(int version, BinaryData keyOne, BinaryData keyTwo, BinaryData keyThree) {
        super(version);
        // All three keys are required; a null in any of them is rejected before the version or
        // length checks run.
        if ((null == keyOne || null == keyTwo) || null == keyThree) {
            throw new IllegalArgumentException(decode("", 25, (byte) 49).intern());
        }
        
        if( ProtocolConstants.PROVISIONING_PROTOCOL_V3.getVersion() != version ) {
            throw new IllegalArgumentException(decode("", 29, (byte) 80).intern());
        }
        
        if (16 != keyOne.length()) {
            throw new IllegalArgumentException(decode("", 26, (byte) 80).intern());
        }
        
        if (16 != keyTwo.length()) {
            throw new IllegalArgumentException(decode("", 36, (byte) 110).intern());
        }
        
        // The third key has no fixed length here; it passes only if
        // ProvisioningCipher.containsLength accepts its length.
        if (!ProvisioningCipher.containsLength(keyThree.length())) {
            throw new IllegalArgumentException(decode("", 39, (byte) 20).intern());
        }
        
        this.version = version;
        this.keyOne = keyOne;
        this.keyTwo = keyTwo;
        this.keyThree = keyThree;
    }

    @Override
    public int getVersion() {
        return this.version;
    }

    @Override
    public void wipe() {
        // Each key is wiped and then dereferenced, so calling wipe again leaves the keys
        // untouched.
        if (null != this.keyOne) {
            this.keyOne.wipe();
            this.keyOne = null;
        }

        if (null != this.keyTwo) {
            this.keyTwo.wipe();
            this.keyTwo = null;
        }
        
        if( null != this.keyThree) {
        	this.keyThree.wipe();
        	this.keyThree = null;
        }
        
        this.version = ProtocolConstants.PROVISIONING_PROTOCOL_V1.getVersion();
    }
    
    public BinaryData getKeyOne() {
        return this.keyOne;
    }
    
    public BinaryData getKeyTwo() {
        return this.keyTwo;
    }
    
    public BinaryData getKeyThree() {
        return this.keyThree;
    }
    
    @Override
    public ProvisioningMessageSource createMessageSource(String label) {
        // The label is not used; the executor receives the whole bundle and reads its keys from
        // it.
        return new RequestExecutor(this);
    }

	/**
	 * Decodes an encoded string. A trailing odd character and pairs of equal
	 * characters are shifted back by the key; other pairs are mapped through
	 * the character grid of size keyFill into keyTable.
	 */
	private static String decode(String text, int length, byte key) {
		char[] cipherText = (text != null) ? text.toCharArray() : null;
		char[] table = KeyBundle.keyTable;
		char size = KeyBundle.keyFill;
		char[] plainText = new char[length];

		// An odd trailing character is only shifted
		if (length % 2 != 0) {
			// Shrinking length leaves only full pairs for the loop. For length 25, index 24 is
			// shifted alone and indices 0 to 23 form 12 pairs.
			length--;
			plainText[length] = (char) (cipherText[length] - key);
		}

		for (int k = 0; k < length; k += 2) {
			char first = cipherText[k];
			char second = cipherText[k + 1];

			// A pair of equal characters has no distinct grid positions, so both are shifted back
			// by the key like a lone character.
			if (first == second) {
				plainText[k] = (char) (first - key);
				plainText[k + 1] = (char) (second - key);
				continue;
			}

			int firstRow = CharCipher.rowOf(first, size);
			int firstColumn = CharCipher.columnOf(first, size);
			int secondRow = CharCipher.rowOf(second, size);
			int secondColumn = CharCipher.columnOf(second, size);

			// In a shared column, each row is moved by CharCipher.shift and the column is kept.
			if (firstColumn == secondColumn) {
				int firstShifted = CharCipher.shift(firstRow, size);
				int secondShifted = CharCipher.shift(secondRow, size);
				int firstCell = CharCipher.cellAt(firstShifted, firstColumn, size);
				int secondCell = CharCipher.cellAt(secondShifted, secondColumn, size);
				plainText[k] = table[firstCell];
				plainText[k + 1] = table[secondCell];
			} else if (firstRow == secondRow) {
				int firstShifted = CharCipher.shift(firstColumn, size);
				int secondShifted = CharCipher.shift(secondColumn, size);
				int firstCell = CharCipher.cellAt(firstRow, firstShifted, size);
				int secondCell = CharCipher.cellAt(secondRow, secondShifted, size);
				plainText[k] = table[firstCell];
				plainText[k + 1] = table[secondCell];
			} else {
				// Otherwise each character keeps its own row and takes the other's column, which
				// swaps the two opposite corners of their rectangle.
				int firstCell = CharCipher.cellAt(firstRow, secondColumn, size);
				int secondCell = CharCipher.cellAt(secondRow, firstColumn, size);
				plainText[k] = table[firstCell];
				plainText[k + 1] = table[secondCell];
			}
		}
		
		// Return the plain text data, formatted as a String object
		return new String(plainText);
	}
}
