package util.base32;

public class Assertions {

	// Checks are disabled: both overloads do nothing.
	public static void assertCondition(boolean condition, Class<?> type, String message) {
	}

	public static void assertCondition(boolean condition, String tag, String message) {
	}
}
