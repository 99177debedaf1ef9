/*
 * Holds one shared ReadinessCheck in a static field: setSession stores it after a non-null check,
 * getSessionToken returns its isReady result, and clearSession drops it. When none is set,
 * getSessionToken throws PlainFormattedException whose message is rebuilt from static tables,
 * which the static initializer fills before any method runs.
 */
package util.session;

import app.auth.FluentSetter;
import app.auth.PlainFormattedException;
import app.auth.ReadinessCheck;

import util.codec.CodecUtils;

public class SessionHolder {
    private static int indexOffset;
    private static int charOffset;
    private static byte[] byteTable;
    private static int lengthOffset;
    private static short[] shortTable;
    /**
     * Null means no session; getSessionToken throws in that state.
     */
    private static ReadinessCheck session = null;

    public SessionHolder() {
    }

    /**
     * Восстанавливает строку из закодированной таблицы. Если length + lengthOffset == -1,
     * длина берётся из таблицы; каждый следующий символ получается из предыдущего
     * прибавлением очередного элемента таблицы, прочитанного с конца.
     */
    private static String decodeString(short shift, int index, int firstChar, int length, byte mask) {
        StringBuilder builder = new StringBuilder();
        int count = lengthOffset + length;
        // In getSessionToken's call, length -110 plus lengthOffset 109 gives -1, so the length is
        // read from the table.
        boolean lengthFromTable = count == -1;
        if (lengthFromTable) {
            if (byteTable != null) {
                count = (byte) (byteTable[indexOffset + index] + lengthOffset);
            } else {
                count = (short) (shortTable[indexOffset + index] + lengthOffset);
            }
        }
        // A zero or negative count yields an empty string.
        if (count <= 0) {
            return builder.toString();
        }
        // Reading runs backward. With a table length of 3 it reads entries base+2 and base+1,
        // skipping the length entry at base.
        int position = indexOffset + index + count - 2 + (lengthFromTable ? 1 : 0);
        // The first character comes from the arguments, not the table.
        char c = (char) (charOffset + firstChar);
        builder.append(c);
        for (int i = 1; i < count; i++) {
            if (byteTable != null) {
                byte value = (byte) (byteTable[position--] + shift);
                // Each character is the previous one plus the shifted, masked entry, wrapping at
                // 16 bits.
                c = (char) ((value ^ mask) + c);
            } else {
                short value = (short) (shortTable[position--] + shift);
                c = (char) ((value ^ mask) + c);
            }
            builder.append(c);
        }
        return builder.toString();
    }

    static void initTables() {
        indexOffset = 1241373033;
        charOffset = 754452462;
        byteTable = new byte[]{-93, -68, -62, -94, -67, -62, -84, -78, 119, -6, -70, -74, -67, -65, -77, -108};
        lengthOffset = 109;
    }

    /**
     * Метод очищает сессионный токен.
     */
    public static void clearSession(){
        session = null;
    }

    /**
     * Метод возвращает состояние сессионного токена.
     */
    @FluentSetter
    public static synchronized boolean getSessionToken(){
        if(session == null)
            throw new PlainFormattedException(
                    decodeString((short) 72, -1241373033, -754452390, -110, (byte) -5).intern()
            );
        return session.isReady();
    }

    /**
     * Метод устанавливает сессионный токен.
     *
     * @param s {@link ReadinessCheck}
     */
    @FluentSetter
    public static void setSession(ReadinessCheck s){
        // Rejecting null here keeps getSessionToken from calling isReady on null.
        CodecUtils.checkAllNotNull(s);
        session = s;
    }

    static {
        // Fills the tables before any decodeString call can read them.
        initTables();
    }
}
