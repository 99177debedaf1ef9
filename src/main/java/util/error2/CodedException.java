package util.error2;

import util.base32.Assertions;

public class CodedException extends Exception
{
   public int getCode()
   {
      return code;
   }

   public void logError()
   {
      Assertions.assertCondition(true, getClass(), toString());
   }

   
   public CodedException(int icode)
   {
      code = icode;
      logError();
   }
   
   public CodedException(int icode, String idetail)
   {
      code = icode;
      detail = ", "+idetail;
      logError();
   }

   @Override
   public String getMessage()
   {
   	switch(code)
   	{
		case 0: return decode(0, '\uF6F4', 16).intern() + code + detail;
		case 1: return decode(16, '\u0000', 14).intern() + code + detail;
		case 2: return decode(30, '\uB1AD', 22).intern() + code + detail;
		case 3: return decode(52, '\u0000', 26).intern() + code + detail;
		case 5: return decode(78, '\u7303', 26).intern() + code + detail;
		case 6: return decode(140, '\u0000', 32).intern() + code + detail;
		case 7: return decode(104, '\uAD58', 36).intern() + code + detail;
		case 8: return decode(172, '\u9B3B', 26).intern() + code + detail;
		case 9: return decode(198, '\uC95A', 32).intern() + code + detail;
		case 10: return decode(230, '\u0000', 32).intern() + code + detail;
		case 11: return decode(262, '\u0000', 32).intern() + code + detail;
		case 12: return decode(294, '\u6C95', 33).intern() + code + detail;
	}
	
		return decode(327, '\uA0D8', 12).intern() + code;
   }

   private int code = 0;
   private String detail = "";
   
   private static char[] table;
   private static long key;
   
   // Decodes a message from the character table, starting at the given offset
   private static String decode(int start, char envKey, int length)
   {
      char[] rv = new char[length];
      
      for (int i = 0; i < length; ++i)
      {
         rv[i] = (char) (int) (table[start + i] ^ (i * key) ^ envKey);
      }
      
      return new String(rv);
   }
   
   static
   {
      initStatics();
   }
   
   static void initStatics()
   {
      key = -7869763703778745418L;
      table = new char[]{
	  };
   }
}
