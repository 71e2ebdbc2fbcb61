/*
 * Opens MainActivity on the tab given by index, passed as the "mainfrg" extra together with
 * is_need_jump set to true.
 */
package cn.quavivio.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import cn.quavivio.model.main.activity.MainActivity;

import java.util.List;

public class MainNavigator {
    private static List<ResolveInfo> resolveInfos = null;


    public static void startMainActivity(Context context, int index) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets a non-Activity context start the activity. CLEAR_TOP reuses an existing
        // MainActivity and closes the screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mainfrg", index);
        intent.putExtra("is_need_jump", true);
        context.startActivity(intent);
    }
}
