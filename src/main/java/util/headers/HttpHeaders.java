package util.headers;

import java.util.Arrays;
import java.util.List;

public final class HttpHeaders {

    private static int decodedValue;

    static void initDecodeKey(){
        decodedValue = 23 ;
    }

    private static final String[] headerNames;
    private static final String[] lineSeparators;

    static {
        initDecodeKey();

        headerNames =  new String[]{
                decodeString("", 121, 6, false, 6).intern(),
                "Accept-Charset",
                "Accept-Encoding",
                "Accept-Language",
                "Accept-Datetime",
                decodeString("", 119, 8, true, 13).intern(),
                decodeString("", 127, 1, false, 10).intern(),
                "Content-Length",
                decodeString("", 122, 4, true, 12).intern(),
                "Date",
                "Expect",
                "From",
                "Host",
                "If-Match",
                "If-Modified-Since",
                "If-None-Match",
                "If-Range",
                "If-Unmodified-Since",
                "Max-Forwards",
                "Origin",
                decodeString("", 123, 6, true, 6).intern(),
                "Range",
                "Referer",
                "",
                "Upgrade",
                "Via",
                "Warning"
        };

        lineSeparators = new String[]{"\r", "\n", "\t"};

    }

    // Shifts every char by offset minus the decode key, rotates the result left by key
    // positions and optionally reverses it.
    private static String decodeString(String str, int offset, int key, boolean reverse, int length) {
        Object source = str;
        if ( str != null) {
            source = str.toCharArray();
        }

        char[] charArray = (char[]) source;

        char[] result = new char[length];

        for (int i = 0; i < length; i++) {
            result[i] = (char)(charArray[i] + offset);
            result[i] = (char)(result[i] - decodedValue);
        }

        if ((key > 0)) {
            char[] first = new char[length];

            System.arraycopy(result, 0, first, 0, length);

            System.arraycopy(first, 0, result, length - key, key);

            System.arraycopy(first, key, result, 0, length - key);
        }

        if ( reverse ) {
            char[] reversed = new char[length];

            for (int j = 0; j < length; j++) {
                reversed[j] = result[length - j - 1];
            }

            result = reversed;
        }

        return new String(result);
    }

    public static final List<String> getHeaderNames(){
        return Arrays.asList(headerNames);
    }

    public static final List<String> getLineSeparators(){
        return Arrays.asList(lineSeparators);
    }
}
