/*
 * Checks runtime permissions and, when one is missing, asks for it at most once until a static
 * flag is reset. Both request methods return true only if the permission is already granted. When
 * they start a new request they return false, and the answer later arrives in the permission
 * result callback, where isGranted reads it. resetPermissionRequested clears the flag so a later
 * call may prompt again.
 */
package app.auth;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

    /**
     * Shared by both request methods, so one pending request blocks prompts from any fragment or
     * activity until the flag is reset.
     */
    public static boolean permissionRequested;

    public static boolean requestPermission(BaseFragment fragment, String permission) {
        if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission)
                != PackageManager.PERMISSION_GRANTED) {
            if (permissionRequested) {
                return false;
            }
            // A fragment that is not current does not prompt, and the flag stays unset so a later
            // call can still ask.
            if (!fragment.isCurrentFragment()){
                return false;
            }
            // Every request uses request code 1.
            fragment.requestPermissions(
                    new String[]{permission},
                    1);
            permissionRequested = true;
            return false;
        }
        return true;
    }

    public static boolean requestActivityPermission(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission)
                != PackageManager.PERMISSION_GRANTED) {
            if (permissionRequested){
                return false;
            }
            ActivityCompat.requestPermissions(activity,
                    new String[]{permission},
                    1);
            permissionRequested = true;
            return false;
        }
        return true;
    }

    /**
     * Only the first result is read, and an empty array counts as denied.
     */
    public static boolean isGranted(int[] grantResults) {
        return grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    public static void resetPermissionRequested() {
        permissionRequested = false;
    }

    public static boolean hasReadPhoneStatePermission(Context context) {
        return ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

}
