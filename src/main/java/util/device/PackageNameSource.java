/*
 * Supplies the app's package name as bytes through ByteSource, from a lazily created singleton
 * that reads the Configurator's context on each call.
 */
package util.device;

import android.content.Context;

import util.crypto12.Configurator;
import util.keys.ByteSource;

public final class PackageNameSource implements ByteSource {
	private static PackageNameSource instance;

	public static synchronized PackageNameSource getInstance() {
		if (instance == null) {
			instance = new PackageNameSource();
		}
		return instance;
	}

	@Override
	public byte[] getBytes2() {
		return readPackageName();
	}

	private byte[] readPackageName() {
		String packageName;

		Context context = Configurator.getInstance().getContext();

		packageName = context.getPackageName();

		// Encoded with the platform default charset.
		return packageName.getBytes();
	}
}
