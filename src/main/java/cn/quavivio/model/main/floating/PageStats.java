/*
 * Collects static helpers for the main screens. trackPage reports a page visit to two analytics
 * services on a background thread, and levelOf and toPosition map a product id onto consecutive
 * bands of six ids. infoTypeName translates an information category code into a page label.
 * getDeviceInfo builds a JSON description of the device, using hasPermission to decide whether the
 * phone-state identifier may be read.
 */
package cn.quavivio.model.main.floating;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.analytics.agent.PageAgent;
import com.baidu.mobstat.StatService;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public class PageStats {
    /**
     * 在新线程中向两个统计服务上报一次页面访问
     *
     * @param context  上下文
     * @param pageName 页面名称
     */
    public static void trackPage(final Context context, final String pageName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StatService.onPageStart(context, pageName);
                PageAgent.onPageStart(pageName);
                PageAgent.onEvent(context, pageName);
                // The half-second sleep separates each service's page start from its page end, so
                // every reported visit has a short nonzero duration; running on the new thread
                // keeps the caller from blocking.
                SystemClock.sleep(500);
                StatService.onPageEnd(context, pageName);
                PageAgent.onPageEnd(pageName);
            }
        }).start();
    }


    // Maps a product id to its level
    public static int levelOf(int productId) {
        // The ranges are upper bounds checked in order, so 0 to 5 gives 1 and anything above 41
        // gives 8.
        if (productId <= 5) {
            return 1;
        }
        if (productId <= 11) {
            return 2;
        }
        if (productId <= 17) {
            return 3;
        }
        if (productId <= 23) {
            return 4;
        }
        if (productId <= 29) {
            return 5;
        }
        if (productId <= 35) {
            return 6;
        }
        if (productId <= 41) {
            return 7;
        }
        return 8;
    }

    // Maps a product id to its list position
    public static int toPosition(int productId) {
        // Id 0 is special-cased to 1 instead of the -1 the first band would give; other ids
        // subtract their levelOf band, so 3 gives 2, 7 gives 5, 12 gives 9 and 42 gives 34.
        if (productId == 0) {
            return 1;
        }
        if (productId <= 5) {
            return productId - 1;
        }
        if (productId <= 11) {
            return productId - 2;

        }
        if (productId <= 17) {
            return productId - 3;

        }
        if (productId <= 23) {
            return productId - 4;

        }
        if (productId <= 29) {
            return productId - 5;

        }
        if (productId <= 35) {
            return productId - 6;

        }
        if (productId <= 41) {
            return productId - 7;

        }
        return productId - 8;
    }

    /**
     * 资讯分类的标题转换
     *
     * @param type 资讯分类对应的type值
     * @return disType
     */
    public static String infoTypeName(String type) {
        String disType = "";
        // Null or empty input returns the empty string at once, and any code other than the three
        // listed ends with it too.
        if (TextUtils.isEmpty(type)) {
            return disType;
        }
        switch (type) {
            case "tjcj":
                disType = "InformationImageText";
                break;

            case "hsgs":
                disType = "InformationHs";
                break;

            case "gsyhy":
                disType = "InformationTheme";
                break;
            default:
                break;
        }
        return disType;
    }


    public static boolean hasPermission(Context context, String permission) {
        boolean result = false;
        // On API 23 and above checkSelfPermission is looked up and invoked through reflection, and
        // any exception there leaves the result false; older versions ask PackageManager about
        // this app's own package.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                result = (Integer) method.invoke(context, permission) == PackageManager.PERMISSION_GRANTED;
            } catch (Exception e) {
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns a JSON string with keys mac and device_id, or null when anything in the outer block
     * throws.
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = null;
            // The telephony device id is read only when READ_PHONE_STATE is granted, and a
            // SecurityException there just leaves it null.
            if (hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                try {
                    device_id = tm.getDeviceId();
                } catch (SecurityException e) {
                }
            }
            String mac = null;
            FileReader fstream = null;
            // The MAC address is the first line of the wlan0 address file, falling back to eth0;
            // if eth0 is missing too, its FileNotFoundException reaches the outer catch and the
            // whole method returns null.
            try {
                fstream = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                fstream = new FileReader("/sys/class/net/eth0/address");
            }
            BufferedReader in = null;
            if (fstream != null) {
                try {
                    in = new BufferedReader(fstream, 1024);
                    mac = in.readLine();
                } catch (IOException e) {
                } finally {
                    if (fstream != null) {
                        try {
                            fstream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            json.put("mac", mac);
            // device_id falls back in order from the telephony id to the MAC address to
            // ANDROID_ID, each used only when the previous value is null or empty.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
