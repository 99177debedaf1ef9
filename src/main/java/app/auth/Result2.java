/*
 * Contract for results that expose a Play services Status object.
 */
package app.auth;

import com.google.android.gms.common.api.Status;

public interface Result2 {
    Status getStatus();
}
