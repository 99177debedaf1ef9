/*
 * Supplies bytes identifying the device as a ByteSupplier, from a lazily created singleton bound
 * to the Configurator's context. Each getBytes3 call rebuilds the value: on Android M and later it
 * requires READ_PHONE_STATE at runtime, calls a telephony method found by reflection with names
 * built by decryptString, appends the Settings.Secure ANDROID_ID, and encodes the result.
 */
package util.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

import android.support.v4.content.ContextCompat;

import util.crypto12.Configurator;
import util.keys.ByteSupplier;

public final class DeviceIdSource implements ByteSupplier {
	private static DeviceIdSource instance;
	private Context context;

	private DeviceIdSource() {
		context = Configurator.getInstance().getContext();
	}

	/**
	 * Synchronized so concurrent first calls share one instance; the context is captured once, in
	 * the constructor.
	 */
	public static synchronized DeviceIdSource getInstance() {
		if (instance == null) {
			instance = new DeviceIdSource();
		}
		return instance;
	}

	private byte[] getDeviceIdBytes() {

		String s = readDeviceId();

		// Platform default charset; the copy hands back a separate array with the same bytes.
		byte[] chars = s.getBytes();
		byte[] bytes = new byte[chars.length];
		System.arraycopy(chars, 0, bytes, 0, chars.length);
		return bytes;
	}

	private String readDeviceId() {
		String deviceId = "";

		// From Android M on the phone state permission has to be granted at runtime
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// A missing permission throws SecurityException instead of yielding an empty
			// identifier.
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				throw new SecurityException("Permission " + android.Manifest.permission.READ_PHONE_STATE + " is not granted !!");
			}
		}

		Object telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE);

		try {
			Class<?> tmClass = Class.forName(decryptString(0, (char) 0, 34).intern());
			Method method = tmClass.getMethod(
					decryptString(34, (char) 0x80ff, 11).intern());
			deviceId = (String) method.invoke(telephonyManager);
		} catch (Throwable throwable) {
			// Rethrows the cause, so a failure inside the invoked method surfaces as its own
			// exception rather than InvocationTargetException.
			throw rethrow(throwable.getCause());
		}

		// A null result becomes empty so the concatenation below never inserts the text null.
		if (deviceId == null) {
			deviceId = "";
		}

		deviceId += Settings.Secure.getString(
				context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		return deviceId;

	}

	@Override
	public byte[] getBytes3() {
		return getDeviceIdBytes();
	}

	/**
	 * @param o			offset into keyChars
	 * @param ret		XOR value
	 * @param ItSupChr	number of characters
	 */
	private static String decryptString(int o, char ret, int ItSupChr) {
		char[] s = new char[ItSupChr];
		for (int i = 0; i < s.length; i++) {
			// Character i is keyChars[o+i] XORed with i*xorKey and ret; the char cast keeps the
			// low 16 bits. For i=0 the middle term is zero, giving keyChars[o]^ret.
			s[i] = (char) (keyChars[o + i] ^ i * xorKey ^ ret);
		}
		return new String(s);
	}

	// Throws the given throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static long xorKey;

	private static char[] keyChars;

	static {
		initKeys();
	}

	static void initKeys() {
		xorKey = 2047555711036852028L;
		keyChars = new char[]{

		};
	}

}
