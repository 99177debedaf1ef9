package util.input;

import app.auth.FieldDefinition;
import app.auth.NumericSpec2;
import util.capability.BoundedCodec;

/**
 * Numeric input dialog primitive with grouping capability for dialog using primitives. 
 */
public class GroupedInputDialogPrimitive extends DigitInputDialogPrimitive implements NumericSpec2
{
	/**
	 * Constructor
	 * 
	 * @param id        - field id
	 * @param text      - label text
	 * @param numDigit  - number of digits
	 * @param groupSize - size of a digit group
	 * @param alphabet  - alphabet of the input
	 */
	public GroupedInputDialogPrimitive(int id, String text, int numDigit, int groupSize, BoundedCodec.Alphabet alphabet)
	{
		super(id, text, 0, numDigit, numDigit, alphabet);
	}

	@Override
	public String getDescription()
	{
		return "GroupedInputDialogPrimitive - " + super.getDescription();
	}

	@Override
	public FieldDefinition.FieldKind getType()
	{
		return FieldDefinition.FieldKind.IDG;
	}
}
