// Stand-in for blankj utilcode's PhoneUtils under its obfuscated name (the served utilcode 1.30.7
// needs AndroidX and lacks the obfuscated names): a(number) opens the dialer with the number.
package com.blankj.utilcode.util;

import android.content.Intent;
import android.net.Uri;

public final class i {

    private i() {
    }

    /** dial */
    public static void a(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        Utils.getApp().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
