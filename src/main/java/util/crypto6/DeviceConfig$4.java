/*
 * Builds, once when the class initializes, a lookup from each DeviceConfig.Property ordinal to a
 * fixed case number from 1 to 17, so a switch over a property can branch on plain ints. The table
 * is sized by the length of the enum's values array at runtime, and each entry is filled in its
 * own try block.
 */
package util.crypto6;

// Switch table mapping each DeviceConfig.Property constant to its case index.
class DeviceConfig$4 {
	/**
	 * Indexed by ordinal. Any slot not assigned below keeps the default 0, which matches none of
	 * the numbered cases.
	 */
	static final int[] $SwitchMap$util$crypto6$DeviceConfig$Property = new int[DeviceConfig.Property.values().length];

	static {
		// Catching NoSuchFieldError lets a constant absent from the loaded Property enum leave its
		// slot at 0 instead of failing the static initializer, so the remaining assignments still
		// run.
		try {
			$SwitchMap$util$crypto6$DeviceConfig$Property[DeviceConfig.Property.BASE64_STR.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$Property[DeviceConfig.Property.TOKEN_NAME.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$Property[DeviceConfig.Property.TIMEOUT.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$Property[DeviceConfig.Property.CAPABILITY.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$Property[DeviceConfig.Property.ROOTED.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$Property[DeviceConfig.Property.OS_TYPE.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$Property[DeviceConfig.Property.OS_VERSION.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$Property[DeviceConfig.Property.PARAMETERS_VERSION.ordinal()] = 8;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$Property[DeviceConfig.Property.APP_NAME.ordinal()] = 9;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$Property[DeviceConfig.Property.APP_VERSION.ordinal()] = 10;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$Property[DeviceConfig.Property.SECURITY_LEVEL.ordinal()] = 11;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$Property[DeviceConfig.Property.DEVICE_FRIENDLY_NAME.ordinal()] = 12;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$Property[DeviceConfig.Property.DEVICE_FORM_FACTOR.ordinal()] = 13;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$Property[DeviceConfig.Property.PUSH_CAPABLE.ordinal()] = 14;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$Property[DeviceConfig.Property.USER_ID.ordinal()] = 15;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$util$crypto6$DeviceConfig$Property[DeviceConfig.Property.PASSWORD.ordinal()] = 16;
		} catch (NoSuchFieldError e) {
		}
		try {
			// Case numbers follow the order of these blocks, not the ordinals, so reordering the
			// enum moves which slot holds 17 but not the number itself.
			$SwitchMap$util$crypto6$DeviceConfig$Property[DeviceConfig.Property.URL.ordinal()] = 17;
		} catch (NoSuchFieldError e) {
		}
	}
}
