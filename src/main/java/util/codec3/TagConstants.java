/*
 * Holds tag numbers as boxed Integer constants, so they can serve directly as keys of the
 * replacement table that TlvParser.concatenateValues looks up with each entry's tag; values above
 * 255 match tags that parseEntry reads in the two-byte form.
 */
package util.codec3;

/**
 * TLV tag numbers, given in decimal.
 */
public final class TagConstants {

	public static final Integer TAG_24362 = 24362;

	public static final Integer TAG_40706 = 40706;

	public static final Integer TAG_40803 = 40803;

	public static final Integer TAG_40758 = 40758;

	public static final Integer TAG_24372 = 24372;

	public static final Integer TAG_140 = 140;

	public static final Integer TAG_141 = 141;

	public static final Integer TAG_40789 = 40789;

	public static final Integer TAG_40790 = 40790;

	public static final Integer TAG_40743 = 40743;

	public static final Integer TAG_40720 = 40720;

	public static final Integer TAG_40759 = 40759;

	public static final Integer TAG_40742 = 40742;

	public static final Integer TAG_148 = 148;

	public static final Integer TAG_149 = 149;
}
