/*
 * Filled once when the class is first initialized, the table turns a ConfigKey's ordinal into a
 * case number from 1 to 17, so those case numbers stay fixed even if the order of the enum's
 * constants changes.
 */
package util.crypto6;

// Switch table mapping each DeviceConfig.ConfigKey constant to its case index.
class DeviceConfig$4 {
	/**
	 * Indexed by ordinal and sized to the enum's constant count at run time; any slot not set
	 * below stays 0, which matches no case number.
	 */
	static final int[] $SwitchMap$util$crypto6$DeviceConfig$ConfigKey = new int[DeviceConfig.ConfigKey.values().length];

	static {
		// Each assignment has its own try, so a constant missing from the enum at run time throws
		// NoSuchFieldError only for its own slot, which is left at 0, while the rest are still
		// filled and class initialization does not fail.
		try {
			// For example, if BASE64_STR has ordinal 0, slot 0 gets 1, so looking up BASE64_STR
			// yields case 1.
			$SwitchMap$util$crypto6$DeviceConfig$ConfigKey[DeviceConfig.ConfigKey.BASE64_STR.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$ConfigKey[DeviceConfig.ConfigKey.TOKEN_NAME.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$ConfigKey[DeviceConfig.ConfigKey.TIMEOUT.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$ConfigKey[DeviceConfig.ConfigKey.CAPABILITY.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$ConfigKey[DeviceConfig.ConfigKey.ROOTED.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$ConfigKey[DeviceConfig.ConfigKey.OS_TYPE.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$ConfigKey[DeviceConfig.ConfigKey.OS_VERSION.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$ConfigKey[DeviceConfig.ConfigKey.PARAMETERS_VERSION.ordinal()] = 8;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$ConfigKey[DeviceConfig.ConfigKey.APP_NAME.ordinal()] = 9;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$ConfigKey[DeviceConfig.ConfigKey.APP_VERSION.ordinal()] = 10;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$ConfigKey[DeviceConfig.ConfigKey.SECURITY_LEVEL.ordinal()] = 11;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$ConfigKey[DeviceConfig.ConfigKey.DEVICE_FRIENDLY_NAME.ordinal()] = 12;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$ConfigKey[DeviceConfig.ConfigKey.DEVICE_FORM_FACTOR.ordinal()] = 13;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$ConfigKey[DeviceConfig.ConfigKey.PUSH_CAPABLE.ordinal()] = 14;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$ConfigKey[DeviceConfig.ConfigKey.USER_ID.ordinal()] = 15;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$ConfigKey[DeviceConfig.ConfigKey.PASSWORD.ordinal()] = 16;
		} catch (NoSuchFieldError e) {
		}
		try {
			// URL gets the last case number, 17; a constant added to the enum without an entry
			// here keeps 0.
			$SwitchMap$util$crypto6$DeviceConfig$ConfigKey[DeviceConfig.ConfigKey.URL.ordinal()] = 17;
		} catch (NoSuchFieldError e) {
		}
	}
}
