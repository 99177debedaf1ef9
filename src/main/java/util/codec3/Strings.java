package util.codec3;

import util.cipher.CharCipher;

public class Strings {

    public static class StringKey {
        private static char[] charTable;
        private static char xorKey;
        private final String text;
        private final int shift;
        private final Flag flag;

        static {
            initTables();
        }

        // Decodes pairs of characters through the character grid; equal pairs and a trailing
        // odd character are only shifted back by the key.
        private static String decrypt(String s, int valueCount, byte startXorKey) {
            char[] source = s != null ? s.toCharArray() : null;
            char[] table = charTable;
            char gridKey = xorKey;
            char[] out = new char[valueCount];
            if (valueCount % 2 != 0) {
                valueCount--;
                out[valueCount] = (char) (source[valueCount] - startXorKey);
            }
            for (int pos = 0; pos < valueCount; pos += 2) {
                char first = source[pos];
                char second = source[pos + 1];
                if (first == second) {
                    out[pos] = (char) (first - startXorKey);
                    out[pos + 1] = (char) (second - startXorKey);
                    continue;
                }
                int firstRow = CharCipher.rowOf(first, gridKey);
                int firstColumn = CharCipher.columnOf(first, gridKey);
                int secondRow = CharCipher.rowOf(second, gridKey);
                int secondColumn = CharCipher.columnOf(second, gridKey);
                if (firstColumn == secondColumn) {
                    int firstNextRow = CharCipher.next(firstRow, gridKey);
                    int secondNextRow = CharCipher.next(secondRow, gridKey);
                    out[pos] = table[CharCipher.cellAt(firstNextRow, firstColumn, gridKey)];
                    out[pos + 1] = table[CharCipher.cellAt(secondNextRow, secondColumn, gridKey)];
                } else if (firstRow == secondRow) {
                    int firstNextColumn = CharCipher.next(firstColumn, gridKey);
                    int secondNextColumn = CharCipher.next(secondColumn, gridKey);
                    out[pos] = table[CharCipher.cellAt(firstRow, firstNextColumn, gridKey)];
                    out[pos + 1] = table[CharCipher.cellAt(secondRow, secondNextColumn, gridKey)];
                } else {
                    out[pos] = table[CharCipher.cellAt(firstRow, secondColumn, gridKey)];
                    out[pos + 1] = table[CharCipher.cellAt(secondRow, firstColumn, gridKey)];
                }
            }
            return new String(out);
        }

        static void initTables() {
            xorKey = '\u0004';
            charTable = new char[]{};
        }

        public static StringKey create(byte[] data) {
            if (data == null) {
                return null;
            } else {
                return new StringKey(data);
            }
        }

        protected StringKey(byte[] data) {
            if (data.length != 3) {
                throw new IllegalArgumentException(decrypt("", 18, (byte) 100).intern());
            }
            this.text = CipherUtil.byteToString(data[0]);
            this.shift = data[1] & 0xff;
            this.flag = new Flag(data[2]);
        }

        public int getShift() {
            return shift;
        }

        public Flag getFlag() {
            return flag;
        }

        public static class Flag {

            private final int value;

            public Flag(byte data) {
                this.value = data & 0xff;
            }

            public boolean isSet() {
                return (value & 0x1) > 0;
            }
        }
    }

    public static class Toggle {
        private final int value;

        public Toggle(byte data) {
            this.value = data & 0xff;
        }

        public boolean isEnabled() {
            return (value & 0x40) > 0;
        }
    }

}
