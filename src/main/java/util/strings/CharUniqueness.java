package util.strings;

/**
 * Determines if a string has all unique characters.
 */
public class CharUniqueness {

    /**
     * Returns true when no character of the string occurs more than once.
     * An empty string yields false.
     */
    public static boolean hasUniqueChars(String uniqueString) {
        // Starting at false makes an empty string, which never enters the loop, return false.
        boolean unique = false;
        char[] characters = uniqueString.toCharArray();
        for (char ch : characters) {
            // First and last positions differ only for a repeat, e.g. "abca" gives 0 and 3 for
            // 'a'.
            if (uniqueString.indexOf(ch) != uniqueString.lastIndexOf(ch)) {
                return false;
            }
            unique = true;
        }
        return unique;
    }
}
