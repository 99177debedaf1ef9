package util.crypto6;

import java.util.Vector;
import util.error2.CodedException;

class Settings2 {
	private String name;
	private String label;
	private Vector<KeyPackage> items;
	private static int key;
	static void initKey() {
	    key = 62;
	}
	static {
	    initKey();
	}

	/**
	* Decodes an encoded string: shifts every character by textAdd - key,
	* rotates the result left by rotCount and reverses it if invertFlag is set.
	*/
	private static String decryptText(String result,
	        int textAdd, int rotCount, boolean invertFlag, int keyLen) {
	    char[] chars = result != null ? result.toCharArray() : null;
	    char[] out = new char[keyLen];
	    for (int i = 0; i < keyLen; i++) {
	        out[i] = (char) (textAdd + chars[i]);
	        out[i] = (char) (out[i] - key);
	    }
	    if (rotCount > 0) {
	        char[] copy = new char[keyLen];
	        System.arraycopy(out, 0, copy, 0, keyLen);
	        System.arraycopy(copy, 0, out, keyLen - rotCount, rotCount);
	        System.arraycopy(copy, rotCount, out, 0, keyLen - rotCount);
	    }
	    if (invertFlag) {
	        char[] reversed = new char[keyLen];
	        for (int i = 0; i < keyLen; i++) {
	            reversed[i] = out[keyLen - i - 1];
	        }
	        out = reversed;
	    }
	    return new String(out);
	}

	/**
	* Constructor
	*/
	Settings2() {
		super();
		this.name = "";
		this.label = decryptText("",
		        109, 1, true, 3).intern();
		this.items = new Vector<KeyPackage>();
	}

	/**
		getLabel
	
		@return The label value
	*/
	public String getLabel( ) {
		return this.label;
	}

	/**
		setLabel
	
		@param in The new label value
	*/
	public void setLabel( String in ) {
		this.label = in;
	}

	/**
		addItem
	
		@param in The item to append
	*/
	public void addItem( KeyPackage in )  {
		items.addElement (in);
	}

	public String getName() {
		return name;
	}

	public KeyPackage getItem(int index) throws CodedException {
		if (index >= items.size()) {
			throw new CodedException(2, decryptText("",
			        152, 6, false, 56).intern());
		}
		return items.elementAt(index);
	}

	public void setName(String name) {
		this.name = name;
	}

	public int count() {
		return items.size();
	}
}
