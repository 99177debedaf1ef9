/*
 * Reads a fixed set of six named tag entries out of a BitArray description and exposes their
 * resolved values as a version, flags and a code. Calling apply first runs the inherited apply,
 * then checks the description size against getLength and the adjustable offset. If the sizes fit,
 * loadSection gives each entry consecutive codes starting at getLength and resolves it against the
 * description, then initialize dumps the entries. The read methods then find entries by their
 * description strings through lookupId and check each result's range. The description strings come
 * from decode, using a static key and character table set up when the class loads.
 */
package util.codec4;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import util.base32.Assertions;
import util.error2.CodedException;

public class TagReader extends Tokenizer {
	
	/**
	 * Inner token type whose readValue gives the enclosing reader package-level access to the
	 * value held by BaseCoder.Token.
	 */
	protected class TagEntry extends BaseCoder.Token
	{
		public TagEntry(int code, int kind, String desc, int value, int[] range)
		{
			super(code, kind, desc, value, range);
		}
		
		//---------------------------------------------------------------------

		int readValue()
		{
			// lookupId returns this value as is, so the callers' range checks see whatever value
			// the token holds after resolve.
			return getValue();
		}
		
	} // TagEntry
	
	//-------------------------------------------------------------------------

	private static long stringKey;
	
	/**
	 * Shared character table read by decode; every description string is a slice of it picked by
	 * start index and length.
	 */
	private static char[] stringData;
	
	/**
	 * Range arrays handed to the entries: the one kind-2 entry gets this four-element range, and
	 * each kind-1 entry gets a two-element one.
	 */
	private static final int[] wideCodes;
	private static final int[] codesOne;
	private static final int[] codesTwo;
	private static final int[] codesThree;
	private static final int[] codesFour;
	private static final int[] codesFive;
	
	//-------------------------------------------------------------------------
	
	static
	{
		//*********************************************************************
	
		initKeys();
		
		// These arrays are built in class initialisation, which runs before any instance field
		// initializer calls decode, so the key and table are already set when the entries are
		// created.
		wideCodes  = new int[] { 0, 1, 2, 3 };
		codesOne   = new int[] { 0, 1 };
		codesTwo   = new int[] { 0, 1 };
		codesThree = new int[] { 0, 1 };
		codesFour  = new int[] { 0, 1 };
		codesFive  = new int[] { 0, 1 };
		
		//*********************************************************************
	}

	//-------------------------------------------------------------------------

	private TagEntry entryFirst  = new TagEntry
	(
		-1, 2, decode(0, '\ube0f', 12).intern(), -1, wideCodes
	);
	
	private TagEntry entrySecond = new TagEntry
	(
		-1, 1, decode(12, '\u5042', 17).intern(), -1, codesOne
	);
	
	private TagEntry entryThird  = new TagEntry
	(
		-1, 1, decode(29, '\uc59c', 16).intern(), -1, codesTwo
	);
	
	private TagEntry entryFourth = new TagEntry
	(
		-1, 1, decode(45, '\ube77', 18).intern(), -1, codesThree
	);
	
	private TagEntry entryFifth  = new TagEntry
	(
		-1, 1, decode(63, '\u2ad0', 17).intern(), -1, codesFour
	);
	
	private TagEntry entrySixth  = new TagEntry
	(
		-1, 1, decode(80, '\0', 23).intern(), -1, codesFive
	);
	
	/**
	 * List order decides code assignment in loadSection and dump order in initialize.
	 */
	protected ArrayList<TagEntry> entries2 = new ArrayList<TagEntry>();
	
	//-------------------------------------------------------------------------
	
	private int count = 0;
	
	/**
	 * Added to by checkCode or replaced by setOffset; apply subtracts it in its size check.
	 */
	private int offset = 0;
	
	//-------------------------------------------------------------------------
	
	// Decodes an obfuscated string from the shared character table
	private static String decode(int startIdx, char xorKey, int length)
	{
		char[] result = new char[length];
		
		for ( int index = 0; index < length; index++ )
		{
			// Each output char is the table char XORed with index times the long key and with the
			// per-call key, then cut to its low 16 bits by the char cast.
			result[index] = (char) (int) (stringData[startIdx + index] ^ index * stringKey ^ xorKey);
		}
		
		return new String(result);
	}
	
	//-------------------------------------------------------------------------
	
	public TagReader() 
	{
		mode = 4;
		
		entries2.add(entryFirst   );
		entries2.add(entrySecond  );
		entries2.add(entryThird   );
		entries2.add(entryFourth  );
		// The sixth entry is added before the fifth, so loadSection gives it the lower code.
		entries2.add(entrySixth  );
		entries2.add(entryFifth   );
	}
	
	//-------------------------------------------------------------------------
	
	static void initKeys()
	{
		// Called from the static block; calling it again resets both statics to these same values.
		stringKey = -2687056962939396370L;
		
		stringData = new char[] {  };
	}
	
	//-------------------------------------------------------------------------
	
	private int lookupId(String key)
	{
		//*********************************************************************
	
		if ( key.equalsIgnoreCase(decode(0, '\ube0f', 12).intern()   ) ) { return entryFirst  .readValue(); }
		// Checks run in a fixed order and the first case-insensitive match wins; a key matching
		// none of the six descriptions gives -1.
		if ( key.equalsIgnoreCase(decode(12, '\u5042', 17).intern()  ) ) { return entrySecond .readValue(); }
		if ( key.equalsIgnoreCase(decode(29, '\uc59c', 16).intern()  ) ) { return entryThird  .readValue(); }
		if ( key.equalsIgnoreCase(decode(45, '\ube77', 18).intern()  ) ) { return entryFourth .readValue(); }
		if ( key.equalsIgnoreCase(decode(63, '\u2ad0', 17).intern()  ) ) { return entryFifth  .readValue(); }
		if ( key.equalsIgnoreCase(decode(80, '\0', 23).intern()      ) ) { return entrySixth  .readValue(); }
	
		//*********************************************************************
		
		return -1;
	}
	
	//-------------------------------------------------------------------------

	private void loadSection(int numKeys, BitArray desc) throws CodedException
	{
		//*********************************************************************
		
		int total = 0;
		
		for ( int nextKey = 0; nextKey < entries2.size(); ++nextKey)
		{
			BaseCoder.Token entry = entries2.get(nextKey);
			
			// The running code becomes the entry's code before resolve, and then moves on by the
			// entry's kind. For example, starting at 10 with kinds 2,1,1,1,1,1 in list order, the
			// entries get 10, 12, 13, 14, 15, 16.
			entry.code = numKeys;
			
			entry.resolve(desc);
			
			total += entry.kind;
			
			numKeys += entry.kind;
		}
		
		// With those kinds the total is 7, which fetchPosition later returns; before any
		// successful apply, count stays 0.
		count = total;

		//*********************************************************************
	}

	//-------------------------------------------------------------------------

	public int getLength()
	{
		// The length is five more than registerDefaults returns; apply also uses it as the first
		// code given out by loadSection.
		return registerDefaults() + 5;
	}

	//-------------------------------------------------------------------------
	
	public int getOffset()
	{
		return offset;
	}

	//-------------------------------------------------------------------------
	
	public int readVersion() throws CodedException
	{
		//*********************************************************************
		
		int key = lookupId ( decode(0, '\ube0f', 12).intern() );
		
		// Any value other than 0 throws, so a normal return always gives 0.
		if ( key != 0 ) throw new CodedException ( 1, decode(122, '\0', 22).intern() );
				
		//*********************************************************************
		
		return key;
	}

	//-------------------------------------------------------------------------
	
	public boolean isPresent() throws CodedException
	{
		//*********************************************************************
		
		int value = lookupId(decode(12, '\u5042', 17).intern());
		
		// Only 0 and 1 are accepted; -1 from an unmatched lookup also throws here.
		if ( value < 0 || value > 1 )
		{
			throw new CodedException(2, decode(144, '\u6f46', 43).intern());
		}
		
		//*********************************************************************

		Assertions.assertCondition ( false, getClass(), decode(187, '\0', 30).intern() + value );
		
		// The assertion call comes after the range check, so it only ever receives a value of 0 or
		// 1.
		return value == 1;
	}

	//-------------------------------------------------------------------------
	
	public boolean readFlag() throws CodedException
	{
		int value = lookupId(decode(29, '\uc59c', 16).intern());
		
		// Same 0/1 rule as isPresent, with its own message, using the third entry's description.
		if ( value < 0 || value > 1 ) throw new CodedException( 2, decode(217, '\0', 30).intern() );
		
		Assertions.assertCondition( false, getClass(), decode(247, '\u26f9', 25).intern() + value );
		
		return value == 1;
	}
	
	//-------------------------------------------------------------------------
	
	public int readCode() throws CodedException
	{
		//*********************************************************************
		
		int key = lookupId(decode(63, '\u2ad0', 17).intern());
		
		// Looks up the fifth entry's description, which loadSection gives the last code because of
		// the list order.
		if ( key < 0 || key > 1 )
		{
			throw new CodedException( 2, decode(325, '\u2390', 27).intern() );
		}
		
		Assertions.assertCondition( false, getClass(), decode(352, '\u6b4a', 14).intern() + key );
		
		//*********************************************************************

		if ( key != 0 ) return 7;
		
		// A value of 1 maps to 7 and 0 maps to 5; other values have already thrown above.
		return 5;
	}
	
	//-------------------------------------------------------------------------
	
	@Override
	protected int fetchPosition()
	{
		// Gives the sum of entry kinds counted by the last loadSection.
		return count;
	}
	
	//-------------------------------------------------------------------------
	
	public boolean isValid() throws CodedException
	{
		//*********************************************************************
		
		int value = lookupId(decode(80, '\0', 23).intern());
		
		// The same 0/1 check on the sixth entry, whose resolved value decides the result.
		if ( value < 0 || value > 1 )
		{
			throw new CodedException(2, decode(272, '\u40f0', 33).intern());
		}
		
		Assertions.assertCondition(false, getClass(), decode(305, '\u031e', 20).intern() + value );
		
		//*********************************************************************
		
		return value == 1;
	}
	
	//-------------------------------------------------------------------------

	@Override
	public void initialize()
	{
		//*********************************************************************
			
		super.initialize();
		
		// The inherited initialize runs first, then this assertion, and then each entry is dumped
		// in list order.
		Assertions.assertCondition( false, getClass(), decode(103, '\u481c', 7).intern() );
		
		//*********************************************************************
		
		for ( int nextIndex = 0; nextIndex < entries2.size(); ++nextIndex ) 
		{
			entries2.get(nextIndex).dump();
		}
		
		//*********************************************************************
	}

	//-------------------------------------------------------------------------
	
	public void checkCode(int code)
	{
		// Offsets add up across calls, so two calls with 3 leave 6 until setOffset replaces the
		// value.
		offset += code;
	}

	//-------------------------------------------------------------------------
	
	@Override
	public void apply(BitArray desc, boolean staticCode) throws UnsupportedEncodingException, CodedException
	{
		//*********************************************************************
		
		super.apply(desc, staticCode);
			
		Assertions.assertCondition( false, getClass(), decode(110, '\u3c7c', 12).intern() + desc.toString() );		
		
		//*********************************************************************
		
		int codeWords = getLength();
		
		// The check value is the description size minus 7 minus offset. For example, with size 17,
		// offset 0 and length 10, the check is 10, so the entries are loaded.
		int descWords = desc.getSize();

		//*********************************************************************
		
		int check = descWords - 7 - offset;
		
		//*********************************************************************
		
		if ( codeWords != desc.getSize() && codeWords == check )
		{
			// The inequality is false only when offset is -7, because the check equality makes the
			// size equal to the length plus 7 plus offset.
			loadSection(codeWords, desc);
			
			// initialize runs only after loadSection has given out codes, so each dump sees
			// entries already resolved against this description.
			initialize();
			
			return;
		}
		
		//*********************************************************************
		
		throw new CodedException(1,""+desc.getSize()+""+codeWords+""+check);
	}	
	
	//-------------------------------------------------------------------------
	
	public void setOffset(int offset)
	{
		// This replaces the value built up by checkCode rather than adding to it.
		this.offset = offset;
	}
}
