/*
 * Holds twenty-five int constants, each equal to the number in its name, that together cover every
 * value from 5000 to 5024 with none missing or repeated; they are declared out of numeric order.
 */
package app.auth;

/**
 * Client error code constants.
 */
public class ErrorCodes2 {

  /**
   * Each value is a plain literal, so reordering these lines changes nothing, but a new code must
   * not reuse a taken number.
   */
  public static final int CODE_5022 = 5022;
  public static final int CODE_5005 = 5005;
  public static final int CODE_5006 = 5006;
  public static final int CODE_5007 = 5007;
  public static final int CODE_5010 = 5010;
  public static final int CODE_5011 = 5011;
  public static final int CODE_5012 = 5012;
  public static final int CODE_5013 = 5013;
  /**
   * ServerException also passes 5000 as its code when no code is given.
   */
  public static final int CODE_5000 = 5000;
  public static final int CODE_5001 = 5001;
  public static final int CODE_5014 = 5014;
  public static final int CODE_5015 = 5015;
  public static final int CODE_5002 = 5002;
  public static final int CODE_5003 = 5003;
  public static final int CODE_5016 = 5016;
  public static final int CODE_5008 = 5008;
  public static final int CODE_5023 = 5023;
  public static final int CODE_5024 = 5024;
  public static final int CODE_5017 = 5017;
  public static final int CODE_5004 = 5004;
  public static final int CODE_5018 = 5018;
  public static final int CODE_5019 = 5019;
  public static final int CODE_5009 = 5009;
  public static final int CODE_5020 = 5020;
  public static final int CODE_5021 = 5021;

}
