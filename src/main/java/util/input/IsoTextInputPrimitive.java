package util.input;

import app.auth.SecureText;
import app.auth.FieldDefinition;
import app.auth.InputSpec2;
import app.auth.TextInputSpec;
import app.auth.TokenRuntimeException;
import util.capability.BoundedRule;
import util.cipher.CharMixer;
import util.codec.EncodedString;

/**
 * A TextInputPrimitive to be used to capture ISO-8859-15
 */
public class IsoTextInputPrimitive extends BoundedRule implements TextInputSpec
{
	/**
	 * Creates a {@link IsoTextInputPrimitive} with the given input {@code name}.
	 * 
	 * @param name the name of the {@link IsoTextInputPrimitive}
	 */
	public IsoTextInputPrimitive(String name)
	{
		super(224, name, -1, -1);
	}

	private void checkCharset(SecureText certificate)
	{
		EncodedString securedString = (EncodedString)certificate;
		if (!"ISO-8859-15".equals(securedString.getCharset()))
		{
			throw new TokenRuntimeException(decryptString("").intern());
		}
	}

	@Override
	public void assertInputData(SecureText certificate)
	{
		checkCharset(certificate);
		super.assertInputData(certificate);
	}

	@Override
	public InputSpec2.TextFormat getTextFormat()
	{
		return InputSpec2.TextFormat.ISO_8859_15;
	}

	@Override
	public FieldDefinition.FieldKind getType()
	{
		return FieldDefinition.FieldKind.E0;
	}

	static void initKeys()
	{
		cipherKey3 = (char)62769;
		cipherKey1 = (char)23096;
		cipherKey4 = (char)23214;
		cipherKey2 = (char)6432;
	}

	private static char			cipherKey1;
	private static char			cipherKey2;
	private static char			cipherKey3;
	private static char			cipherKey4;
	private static int			rollingA;
	private static int			rollingB;
	static
	{
		initKeys();
		rollingA = 0;
		rollingB = 1;
	}

	/**
	 * Decodes an obfuscated string two chars at a time; the first decoded char holds the length of the result.
	 */
	private static String decryptString(String plainText)
	{
		char[] sourceChars = plainText.toCharArray();
		char[] decodedChars = new char[sourceChars.length];
		int charIndex = 0;
		char[] keyChunk = new char[2];
		while (charIndex < sourceChars.length)
		{
			keyChunk[0] = sourceChars[charIndex];
			keyChunk[1] = sourceChars[charIndex + 1];
			CharMixer.mix(keyChunk, cipherKey4, cipherKey3, cipherKey1, cipherKey2);
			decodedChars[charIndex] = keyChunk[0];
			decodedChars[charIndex + 1] = keyChunk[1];
			charIndex += 2;
		}
		return new String(decodedChars, 1, decodedChars[0]);
	}
}
