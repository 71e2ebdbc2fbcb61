// Stand-in for EasyPermissions under its obfuscated name b.a.a.b_2 (not served by any registry),
// over the Android permission API: a(context, perms) = hasPermissions, a(activity, rationale, code,
// perms) = requestPermissions, a(code, perms, results, receiver) = onRequestPermissionsResult,
// which reports granted and denied permissions to a receiver implementing b_2.a_2.
package b.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class b_2 {

    private b_2() {
    }

    /** PermissionCallbacks: a = onPermissionsGranted, b = onPermissionsDenied. */
    public interface a_2 extends ActivityCompat.OnRequestPermissionsResultCallback {
        void a(int requestCode, List<String> perms);

        void b(int requestCode, List<String> perms);
    }

    /** hasPermissions */
    public static boolean a(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** requestPermissions; the rationale is not shown by this stand-in. */
    public static void a(Activity activity, String rationale, int requestCode, String... perms) {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    /** onRequestPermissionsResult */
    public static void a(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) granted.add(permissions[i]);
            else denied.add(permissions[i]);
        }
        for (Object receiver : receivers) {
            if (!(receiver instanceof a_2)) continue;
            if (!granted.isEmpty()) ((a_2) receiver).a(requestCode, granted);
            if (!denied.isEmpty()) ((a_2) receiver).b(requestCode, denied);
        }
    }
}
