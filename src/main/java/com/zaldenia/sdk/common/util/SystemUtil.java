package com.zaldenia.sdk.common.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;

public class SystemUtil {

    /**
     * True when an su binary is found in one of the usual places.
     */
    public static boolean checkRootMethod() {
        // The last entry is an app package, not a binary. Finding any one path counts as rooted.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
                "/su/bin/su", "/system/app/Superuser.apk"};
        for (String path : paths) {
            // Only existence is checked, not whether the file can be run.
            if (new File(path).exists()) return true;
        }
        return false;
    }

    /**
     * The wlan0 hardware address, or "02:00:00:00:00:00" when it can't be read.
     */
    public static String getAdresseMAC() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
                byte[] mac = nif.getHardwareAddress();
                // A wlan0 with no readable address ends the search and the fixed value is
                // returned.
                if (mac == null || mac.length == 0) break;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    // Each byte becomes two lower-case hex digits, e.g. {0x0A, 0x1B} gives
                    // "0a:1b".
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same value is returned for no wlan0, no address or an error, so callers can't tell
        // these apart.
        return "02:00:00:00:00:00";
    }

    /**
     * The language code of the context's locale, e.g. "en".
     */
    public static String getLocaleLanguage(Context context) {
        // Only the language part, so "en_US" and "en_GB" both give "en".
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * True when the display's real size is larger than the area given to apps, i.e. a navigation
     * bar takes part of the screen.
     */
    public static boolean isNavigationBarShow(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // getSize leaves out system decoration and getRealSize does not, so a difference on either
        // axis counts.
        return realSize.y != size.y || realSize.x != size.x;
    }
}
