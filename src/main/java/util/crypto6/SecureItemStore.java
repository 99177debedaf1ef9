/*
 * Holds a list of Settings2 entries and two SecureText values, a current buffer and an optional
 * backup; cleanup wipes both. The names and the id compared in isClosed come from decode, which
 * rebuilds strings from the static tables that initTables fills when the class loads. isClosed,
 * getItem and getName also update the shared static counters opCursor and opState, reduced modulo
 * 128, but no returned value depends on them.
 */
package util.crypto6;

import java.util.Vector;

import app.auth.SecureText;
import util.error2.CodedException;

class SecureItemStore extends Identifiable implements Cleanable {
   /**
    * Fallback table, read by decode only while encodedBytes is null.
    */
   private static short[] encodedShorts;
   private static int charKey;
   private static int byteKey;
   /**
    * Added to each call's offset argument to get a real array index; for example, getName's offset
    * 319337918 plus -319337918 gives index 0.
    */
   private static int indexOffset;
   private static byte[] encodedBytes;
   private static int opCursor;
   private static int opState;
   private Vector<Settings2> items;
   private SecureText buffer;
   private SecureText backup;

   SecureItemStore() {
      // Starts with StringDecoder2's default rather than null, so getBuffer returns that value
      // until setBuffer replaces it.
      this.buffer = StringDecoder2.getDefault();
      this.backup = null;
      this.items = new Vector<>();
   }

   @Override
   public boolean isClosed() {
      int state = opState;
      int sum = state + 48;
      int mixed = ~sum + ((sum & ~0) << 1);
      opCursor = mixed % 128;
      if (mixed % 2 != 0) {
      }

      // True only when the inherited id has the same contents as the decoded string.
      return super.id.equals(decode(319338009, -47, (byte)-49, 1006668788, (short)75).intern());
   }

   public SecureText getBuffer() {
      return this.buffer;
   }

   public Settings2 getItem(int index) throws CodedException {
      int cursor = opCursor;
      int sum = (cursor & 0x55) + (cursor | 0x55);
      opState = sum % 128;

      // Only the upper bound is checked here; a negative index reaches Vector.elementAt, which
      // throws ArrayIndexOutOfBoundsException instead of CodedException.
      if (index >= this.items.size()) {
         throw new CodedException(1, decode(319337945, -47, (byte)-117, 1006668773, (short)-60).intern());
      }

      int nextCursor = opCursor;
      int nextSum = (nextCursor | 0x20) + (nextCursor & 0x20);
      int mixed = ~nextSum + ((nextSum & ~0) << 1);
      opState = mixed % 128;
      return this.items.elementAt(index);
   }

   public void addItem(Settings2 item) {
      this.items.addElement(item);
   }

   @Override
   public String getName() {
      int state = opState;
      int low = state & 0x21;
      int negSum = -(state ^ 0x21 | state & 0x21);
      int mixed = (-negSum ^ low) + ((low & -negSum) << 1);
      opCursor = mixed % 128;
      // Both branch values reach the same return, so the result never depends on the counter.
      byte branch = (byte)(mixed % 2 != 0 ? 81 : 88);

      while(true) {
         switch(branch) {
         case 81:
         case 88:
            return decode(319337918, -47, (byte)-90, 1006668805, (short)82).intern();
         default:
            branch = 88;
         }
      }
   }

   public void setBuffer(SecureText text) {
      this.buffer = text;
   }

   public SecureText getBackup() {
      return this.backup;
   }

   public void setBackup(SecureText text) {
      this.backup = text;
   }

   public int count() {
      return this.items.size();
   }

   @Override
   public void cleanup() {
      // Either field may be null, because backup starts null and the setters accept null, so each
      // is checked before wipe; the references stay set after wiping.
      if (null != this.buffer) {
         this.buffer.wipe();
      }

      if (null != this.backup) {
         this.backup.wipe();
      }
   }

   private static String decode(int offset, int length, byte mask, int keyB, short delta) {
      StringBuilder builder = new StringBuilder();

      // With byteKey 46, every call in this class passes -47, so count is -1 and the length is
      // taken from the table entry at the offset.
      int count = length + byteKey;
      // a length of -1 means the real length is stored in the table at the offset
      boolean lengthInTable = count == -1;
      if (lengthInTable) {
         if (encodedBytes != null) {
            count = (byte)(encodedBytes[offset + indexOffset] + byteKey);
         } else {
            count = (short)(encodedShorts[indexOffset + offset] + byteKey);
         }
      }

      if (count <= 0) {
         return builder.toString();
      }

      // the remaining characters are read backwards from the end of the entry
      int index = offset + count - 2 + indexOffset + (lengthInTable ? 1 : 0);
      // The first character comes from charKey and keyB alone, not from the table.
      char c = (char)(charKey + keyB);
      builder.append(c);

      for (int n = 1; n < count; n++) {
         if (encodedBytes != null) {
            // Each later character is the previous one plus the table value shifted by delta and
            // xored with mask, so one wrong value changes every character after it.
            c = (char)(c + (((byte)(encodedBytes[index] + delta)) ^ mask));
         } else {
            c = (char)(c + (((short)(encodedShorts[index] + delta)) ^ mask));
         }
         index--;
         builder.append(c);
      }

      return builder.toString();
   }

   static void initTables() {
      byteKey = 46;
      charKey = -1006668705;
      encodedBytes = new byte[]{(byte)-19, (byte)7, (byte)9, (byte)1, (byte)90, (byte)11, (byte)81, (byte)51, (byte)32, (byte)89, (byte)-9, (byte)80, (byte)89, (byte)98, (byte)41, (byte)79, (byte)9, (byte)50, (byte)31, (byte)96, (byte)106, (byte)101, (byte)26, (byte)84, (byte)81, (byte)12, (byte)87, (byte)18, (byte)-71, (byte)-82, (byte)-55, (byte)-62, (byte)5, (byte)109, (byte)-72, (byte)0, (byte)99, (byte)-80, (byte)-55, (byte)0, (byte)95, (byte)-44, (byte)-58, (byte)-71, (byte)-54, (byte)-2, (byte)-76, (byte)-62, (byte)-72, (byte)-58, (byte)123, (byte)-12, (byte)-128, (byte)-62, (byte)-72, (byte)-54, (byte)-65, (byte)-94, (byte)-55, (byte)-80, (byte)-29, (byte)125, (byte)-37, (byte)-51, (byte)-104, (byte)-64, (byte)-79, (byte)-18, (byte)-126, (byte)-94, (byte)-44, (byte)-46, (byte)-89, (byte)-80, (byte)-78, (byte)-70, (byte)-67, (byte)-84, (byte)-54, (byte)-28, (byte)-101, (byte)-62, (byte)-96, (byte)-53, (byte)-62, (byte)-43, (byte)-60, (byte)-57, (byte)-54, (byte)-81, (byte)-64, (byte)-39, (byte)-124, (byte)118, (byte)-126, (byte)-124, (byte)-42, (byte)-94};
      indexOffset = -319337918;
   }

   static {
      // Must run before any decode call, since isClosed and getName need the tables and
      // indexOffset set.
      initTables();
      opCursor = 0;
      opState = 1;
   }
}
