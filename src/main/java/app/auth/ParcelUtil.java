/*
 * Copies a value through an Android Parcel: marshall writes it with writeValue and returns the raw
 * bytes, and unmarshall reads one value back using this class's loader.
 */
package app.auth;

import android.os.Parcel;

class ParcelUtil {

  private static final ClassLoader classLoader = ParcelUtil.class.getClassLoader();

  static <T> T unmarshall(final byte[] bytes) {
    Parcel parcel = Parcel.obtain();
    parcel.unmarshall(bytes, 0, bytes.length);
    // After unmarshall the read position sits at the end, so it is rewound before readValue.
    parcel.setDataPosition(0);
    T object = (T) parcel.readValue(classLoader);
    parcel.recycle();
    return object;
  }

  static byte[] marshall(final Object object) {
    Parcel parcel = Parcel.obtain();
    parcel.writeValue(object);
    byte[] bytes = parcel.marshall();
    parcel.recycle();
    return bytes;
  }
}
